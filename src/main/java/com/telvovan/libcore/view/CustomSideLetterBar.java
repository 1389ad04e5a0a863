/*
 * Draws a vertical column of index labels and reports the label under the finger while the bar is
 * touched. onDraw lays the labels out in equal slots. By default the slots are spread over the
 * whole view height; after setSideBarIndex they are packed at the top, with a slot height taken
 * from the text size. dispatchTouchEvent maps the touch y back to a slot using the same slot size.
 * When the slot changes, it calls the listener and updates the optional overlay TextView. In the
 * custom-list mode, barHeight is computed during drawing and then used by touch handling.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvovan.libcore.utils.UIUtils;

public class CustomSideLetterBar  extends View {
    private OnLetterChangedListener onLetterChangedListener;
    /**
     * Slot last reported; -1 means none, so the first touch on any label reports it.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    private TextView overlay;
    private boolean showBg = false;
    private boolean isNeedHighLight;
    private boolean isDataSelf;
    /**
     * Per instance, so setSideBarIndex on one bar changes only that bar.
     */
    private String[] letters = new String[]{"当前","热门","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Total height of the packed labels in custom-list mode; onDraw writes it and touch mapping
     * reads it, so it stays zero until the first draw.
     */
    private int barHeight;

    public CustomSideLetterBar(Context context) {
        super(context);
    }

    public CustomSideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSideLetterBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    /**
     * 重写这个方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取焦点改变背景颜色.
        if (showBg){
            canvas.drawColor(Color.TRANSPARENT);
        }
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        Rect rect = new Rect();
        float singleHeight = 0;
        if (!isDataSelf){
            // Integer division: with a height of 560 and the 28 default labels each slot is 20 px,
            // and label i gets its baseline at (i+1)*20, the bottom of its slot.
            singleHeight = height / letters.length;// 获取每一个字母的高度
        }

        for (int i = 0; i < letters.length; i++) {
            paint.setTextSize(UIUtils.dp2px(getContext(), 12.0F));
            paint.setColor(Color.parseColor("#333333"));
            paint.setAntiAlias(true); // 设置画笔为抗锯齿
            // The first two entries can be drawn in the highlight colour.
            if (isNeedHighLight && i <= 1) {
                paint.setColor(Color.parseColor("#BC8F4B"));
            }
            // In custom-list mode the slot height is the height of the first character of
            // letters[0] at the 12dp size, plus 5dp. If the stacked labels would overflow the
            // view, it falls back to even division over the full height.
            if (i == 0 && isDataSelf) {
                paint.getTextBounds(  letters[0], 0,1, rect);
                singleHeight = rect.height()+UIUtils.dp2px(getContext(), 5.0F);
                barHeight = (int) (letters.length * singleHeight);
                if (barHeight > height) {
                    singleHeight = height / letters.length;
                    barHeight = height;
                }
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears size, colour and anti-aliasing, which is why they are set again at the
            // top of each pass.
            paint.reset();// 重置画笔
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnLetterChangedListener listener = onLetterChangedListener;
        // Same slot arithmetic as onDraw: y = 250 in a 560 px view gives 250/560*28 = 12.5, cast
        // to 12, which is the label K in the default list.
        int c = (int) (y/getHeight()*letters.length);
        if (isDataSelf){
            c = (int) ((y/barHeight)*letters.length);
        }
        switch (action){
            case MotionEvent.ACTION_DOWN:
                showBg = true;
                // The touch is reported only when a listener is set, the slot differs from the
                // last one and lies inside the list; otherwise choose and the overlay stay
                // unchanged, so touches above or below the labels are ignored.
                if (oldChoose != c && listener!= null){
                    if (c >= 0 && c < letters.length){
                        listener.onLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                        if (overlay != null){
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(letters[c]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting choose to -1 lets the next touch on the same label report it again.
                showBg = false;
                choose = -1;
                invalidate();
                if (overlay != null){
                    overlay.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener!= null){
                    if (c >= 0 && c < letters.length){
                        listener.onLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(letters[c]);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed and super is never called, so onTouchEvent and any click
        // listeners on this view are not reached.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     * @param onLetterChangedListener
     */
    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnLetterChangedListener{
        void onLetterChanged(String letter);
    }


    public void setSideBarIndex(String[] items){
        // The array is kept as given, and from then on the bar uses the packed layout.
        letters = items;
        isDataSelf = true;
        invalidate();
    }

    public void setNeedHighLight(boolean needHighLight){
        // Does not invalidate, so the change shows on the next redraw.
        isNeedHighLight = needHighLight;
    }

}
