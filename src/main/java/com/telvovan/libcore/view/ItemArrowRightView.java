/*
 * Builds a settings-style row by inflating view_item_arrow_right into this RelativeLayout, caching
 * its two text views and three image views, then applying the ItemArrowRightView XML attributes
 * through the same public setters that callers use later. Every constructor runs initView first,
 * so the cached views exist before any setter can touch them. Setters that supply content also
 * force their view visible, and only setImgArrowRightVisible can hide anything; the getters hand
 * out the right text and image views for direct changes.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.libcore.R;

public class ItemArrowRightView extends RelativeLayout {

    public ItemArrowRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ItemArrowRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ItemArrowRightView(Context context) {
        super(context);
        initView(context, null);
    }

    private TextView textLeft;
    private TextView textRight;
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgArrowRight;

    private boolean isArrowFaceDown;
    private boolean isRotateAnimOn;

    /**
     * Null or empty text is ignored, so the left text from the layout stays; setRightText, by
     * contrast, accepts an empty string.
     */
    public void setLeftText(String leftText) {
        if (!TextUtils.isEmpty(leftText))
            textLeft.setText(leftText);
    }

    public void setLeftTextColor(int leftTextColor) {
        textLeft.setTextColor(leftTextColor);
    }

    /**
     * The size is taken as raw pixels, so 42 means 42 px on every screen density; pass a value
     * already converted from sp or dp.
     */
    public void setLeftTextSize(int leftTextSize) {
        textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
    }

    public void setRightTextSize(int rightTextSize) {
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
    }

    /**
     * Returns an empty string instead of null when the view holds no text, so callers can compare
     * without a null check.
     */
    public String getLeftText() {
        return TextUtils.isEmpty(textLeft.getText()) ? "" : textLeft.getText().toString();
    }

    /**
     * Also forces the image visible, whatever visibility the layout gave it; nothing in this class
     * hides it again.
     */
    public void setLeftImage(int imgResId) {
        imgLeft.setImageResource(imgResId);
        imgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Only null is skipped; an empty string still clears the text and makes the view visible.
     */
    public void setRightText(String rightText) {
        if (rightText != null) {
            textRight.setText(rightText);
            textRight.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextColor(int rightTextColor) {
        textRight.setTextColor(rightTextColor);
    }

    public String getRightText() {
        return TextUtils.isEmpty(textRight.getText()) ? "" : textRight.getText().toString();
    }

    public void setRightImage(int imgResId) {
        imgRight.setImageResource(imgResId);
        imgRight.setVisibility(View.VISIBLE);
    }

    public void setImgArrowRightVisible(boolean visible) {
        imgArrowRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImgArrowRightResId(int resId) {
        imgArrowRight.setImageResource(resId);
    }

    /**
     * A non-null hint also makes the right text view visible, so a hint alone is enough to show
     * it.
     */
    public void setRightTextHintStr(String textHint) {
        if (textHint != null) {
            textRight.setHint(textHint);
            textRight.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextHintColor(int textHintColor) {
        textRight.setHintTextColor(textHintColor);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_arrow_right, this);
        textLeft = (TextView) findViewById(R.id.tv_left);
        textRight = (TextView) findViewById(R.id.tv_right);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgArrowRight = (ImageView) findViewById(R.id.img_arrow_right);

        try {
            // If an attribute is not set, the defaults below apply: the row is enabled, the arrow
            // is shown using ic_arrow_right, the left text is textDefaultBlackColor, and the right
            // text and hint are textDefaultGrayColor3.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemArrowRightView);

            setItemEnable(t.getBoolean(R.styleable.ItemArrowRightView_itemEnable, true));
            setImgArrowRightVisible(t.getBoolean(R.styleable.ItemArrowRightView_itemArrowShowAble, true));

            setLeftText(t.getString(R.styleable.ItemArrowRightView_itemLeftText));
            setLeftTextColor(t.getColor(R.styleable.ItemArrowRightView_itemLeftTextColor, getResources().getColor(R.color.textDefaultBlackColor)));
            setRightText(t.getString(R.styleable.ItemArrowRightView_itemRightText));
            setImgArrowRightResId(t.getResourceId(R.styleable.ItemArrowRightView_itemArrowResId, R.drawable.ic_arrow_right));
            setRightTextColor(t.getColor(R.styleable.ItemArrowRightView_itemRightTextColor, getResources().getColor(R.color.textDefaultGrayColor3)));
            setRightTextHintStr(t.getString(R.styleable.ItemArrowRightView_itemRightHintText));
            setRightTextHintColor(t.getColor(R.styleable.ItemArrowRightView_itemRightHintColor, getResources().getColor(R.color.textDefaultGrayColor3)));

            // A resource id of 0 means the attribute is absent, so each image view keeps its
            // layout visibility unless an image is supplied.
            int imgResIdLeft = t.getResourceId(R.styleable.ItemArrowRightView_itemLeftImgResId, 0);
            int imgResIdRight = t.getResourceId(R.styleable.ItemArrowRightView_itemRightImgResId, 0);
            if (imgResIdLeft != 0) {
                setLeftImage(imgResIdLeft);
            }
            if (imgResIdRight != 0) {
                setRightImage(imgResIdRight);
            }
            t.recycle();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this layout's own enabled state changes; ViewGroup.setEnabled does not pass it down to
     * the child views.
     */
    public void setItemEnable(boolean enable) {
        setEnabled(enable);
    }

    public TextView getRightTextView() {
        return textRight;
    }

    public ImageView getImgArrowRight() {
        return imgArrowRight;
    }

    public ImageView getImgRight() {
        return imgRight;
    }

}
