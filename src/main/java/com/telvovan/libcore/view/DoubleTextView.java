/*
 * Shows a label and a value side by side, inflated from a layout into this LinearLayout. The
 * texts, colours, sizes and the value's hint come from XML attributes. A text watcher on the value
 * view waits for layout, then aligns both views by whether the value wraps. A multi-line value is
 * centred vertically with a configurable horizontal gravity, and the label is pinned to the top. A
 * single-line value is right-aligned, and the label is centred vertically. The setters write
 * straight to the child TextViews.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.libcore.R;

public class DoubleTextView extends LinearLayout {

    private TextView mTvLeft, mTvRight;

    private String mLeftTextStr;
    private String mRightTextStr;

    private int mLeftTextSize;
    private int mRightTextSize;
    private int mLeftTextColor;
    private int mRightTextColor;

    /**
     * Horizontal gravity combined with CENTER_VERTICAL when the value wraps to several lines; LEFT
     * unless changed.
     */
    private int mRightMulLineGravity=Gravity.LEFT;

    public DoubleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public DoubleTextView(Context context) {
        this(context, (AttributeSet)null);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_double_textview, this);
        mTvLeft = (TextView)findViewById(R.id.tv_left);
        mTvRight = (TextView)findViewById(R.id.tv_right);

        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DoubleTextView);
            mLeftTextStr = typedArray.getString(R.styleable.DoubleTextView_douebleTextLeftTextStr);
            mRightTextStr = typedArray.getString(R.styleable.DoubleTextView_douebleTextRightTextStr);

            // When the attribute is absent, each colour falls back to a colour resource.
            mLeftTextColor = typedArray.getColor(R.styleable.DoubleTextView_douebleTextLeftTextColor,getResources().getColor(R.color.textDefaultGrayColor3));;
            mRightTextColor = typedArray.getColor(R.styleable.DoubleTextView_douebleTextRightTextColor,getResources().getColor(R.color.textDefaultBlackColor));
            // A size of 0 means the attribute was absent, and the layout's text size is kept.
            mLeftTextSize = typedArray.getDimensionPixelSize(R.styleable.DoubleTextView_douebleTextLeftTextSize,0);;
            mRightTextSize = typedArray.getDimensionPixelSize(R.styleable.DoubleTextView_douebleTextRightTextSize,0);

            mTvLeft.setTextColor(mLeftTextColor);
            mTvRight.setTextColor(mRightTextColor);

            // Goes through the public setter, so a hint from XML also makes the value view
            // visible.
            setRightTextHintStr(typedArray.getString(R.styleable.DoubleTextView_douebleTextRightTextHintStr));
            setRightTextHintColor(typedArray.getColor(R.styleable.DoubleTextView_douebleTextRightTextHintColor, getResources().getColor(R.color.textDefaultGrayColor3)));

            if (mLeftTextSize != 0) {
                // The attribute is already a pixel size, hence COMPLEX_UNIT_PX; passing it as sp
                // would scale it a second time.
                mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLeftTextSize);
            }
            if (mRightTextSize != 0) {
                mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,mRightTextSize);
            }

            // Registered before the initial texts are set below, so a value from XML also triggers
            // the alignment pass.
            mTvRight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Posted to the view's message queue so the line count is read after the text
                    // change has been laid out.
                    mTvRight.post(new Runnable() {
                        @Override
                        public void run() {
                            // Empty text leaves the previous alignment as it was.
                            if (!s.toString().isEmpty()) {
                                if (mTvRight.getLineCount() > 1) {
                                    mTvRight.setGravity(Gravity.CENTER_VERTICAL | mRightMulLineGravity);
                                    ((LayoutParams) mTvLeft.getLayoutParams()).gravity = Gravity.TOP;
                                } else {
                                    mTvRight.setGravity(Gravity.RIGHT);
                                    ((LayoutParams) mTvLeft.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                                }
                            }
                        }
                    });
                }
            });


            ((LayoutParams) mTvLeft.getLayoutParams()).gravity = Gravity.TOP;

            if (!TextUtils.isEmpty(mLeftTextStr)) {
                mTvLeft.setText(mLeftTextStr);
            }

            if (!TextUtils.isEmpty(mRightTextStr)) {
                mTvRight.setText(mRightTextStr);
            }

            typedArray.recycle();
        } catch (Resources.NotFoundException e) {
            // If a resource lookup fails, the rest of the setup in the try block is skipped and
            // the views keep their layout defaults.
            e.printStackTrace();
        }
    }

    public void setLeftTextStr(String str){
        mTvLeft.setText(str);
    }

    public void setRightTextStr(String str){
        mTvRight.setText(str);
    }

    public void setText(String leftStr,String rightStr){
        mTvLeft.setText(leftStr);
        mTvRight.setText(rightStr);
    }

    public void setRightTextHintStr(String str){
        // A null hint is ignored; a non-null one also forces the value view visible.
        if   (str!=null)  {
            mTvRight.setHint(str);
            mTvRight.setVisibility(VISIBLE);
        }
    }

    public void setRightTextHintColor(int color){
        mTvRight.setHintTextColor(color);
    }

    public String getRightTextStr(){
        // Returns the shown text, not the hint, so an empty value gives an empty string.
        return mTvRight.getText().toString();
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public TextView getTvLeft() {
        return mTvLeft;
    }

    public void setRightMulLineGravity(int gravity) {
        // Only the watcher reads this, so it applies from the next text change.
        this.mRightMulLineGravity = gravity;
    }
}
