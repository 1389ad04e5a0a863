/*
 * A list row built by inflating wd_ui_list_box_item and adding the result to this FrameLayout.
 * Every constructor runs the same steps: inflate the layout, read the styled attributes into
 * fields, look up the child views, push each field through its public setter, then add the layout.
 * Each setter both stores its value and updates its view, so the fields track what is shown. The
 * text views and the left image hide themselves when their value is empty or zero. A height passed
 * to setHeight overrides both this view's measured height and the inner root layout's height.
 */
package com.telvovan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.library.R;
import com.telvovan.ui.utils.SizeUtils;

/**
 * 列表项
 */
public class ListBoxItem extends FrameLayout {

    /**
     * 标题
     */
    private String title;
    /**
     * 详细说明
     */
    private String desc;
    /**
     * 附属说明
     */
    private String info;

    /**
     * 标题颜色
     */
    private int titleColor;
    /**
     * 详细说明颜色
     */
    private int descColor;
    /**
     * 附属说明颜色
     */
    private int infoColor;

    /**
     * 标题尺寸
     */
    private float titleSize;
    /**
     * 详细说明尺寸
     */
    private float descSize;
    /**
     * 附属说明尺寸
     */
    private float infoSize;

    /**
     * 左侧图片资源
     */
    private int leftImageId;
    /**
     * 右侧箭头图标
     */
    private int rightArrowId;

    /**
     * 高度
     */
    private int height;

    /**
     * The inflated layout, created with no parent. Its XML layout_width and layout_height are
     * therefore not applied, and addView gives it FrameLayout's default params.
     */
    private View rootView;

    private TextView titleView;
    private TextView descView;
    private TextView infoView;
    private ImageView arrowView;
    private ImageView leftImageView;
    /**
     * The only child whose params onMeasure rewrites when a forced height is set.
     */
    private ConstraintLayout rootLayout;

    /**
     * With no AttributeSet, readAttributes falls back to its defaults. The title, desc and info
     * stay null and hidden, there is no left image, and the default arrow is shown.
     */
    public ListBoxItem(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ListBoxItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ListBoxItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public static class Option {
    }

    /**
     * bindViews has to run before the single-argument applyAttributes, because every setter it
     * calls writes into the looked-up views and would fail on null ones.
     */
    @SuppressLint("InflateParams")
    private void applyAttributes(final Context context, AttributeSet attrs) {
        // 导入布局
        rootView = LayoutInflater.from(context).inflate(R.layout.wd_ui_list_box_item, null);

        // 读取自定义属性
        readAttributes(context, attrs);

        // 绑定布局
        bindViews();
        // 应用自定义属性到布局中
        applyAttributes(context);
        // 添加布局
        addView(rootView);
    }

    /**
     * The ids must exist in wd_ui_list_box_item. A missing one leaves its field null, and the
     * first setter or onMeasure that touches it fails.
     */
    private void bindViews() {
        // 标题 描述
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        infoView = rootView.findViewById(R.id.tv_info);
        // 右侧箭头
        arrowView = rootView.findViewById(R.id.iv_arrow);
        // 左侧图片
        leftImageView = rootView.findViewById(R.id.iv_left);
        rootLayout = rootView.findViewById(R.id.layout_root);
    }

    /**
     * 读取自定义属性
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Sizes come back from getDimension in pixels and are applied with COMPLEX_UNIT_PX. The
        // SizeUtils.sp2px defaults are therefore taken as pixel values too.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListBoxItem);
        // 标题
        title = a.getString(R.styleable.ListBoxItem_wd_ui_text_title);
        // 详细说明
        desc = a.getString(R.styleable.ListBoxItem_wd_ui_text_desc);
        // 附属说明
        info = a.getString(R.styleable.ListBoxItem_wd_ui_text_info);

        // 标题颜色
        titleColor = a.getColor(
                R.styleable.ListBoxItem_wd_ui_text_title_color,
                0xFF333333);
        // 详细说明颜色
        descColor = a.getColor(
                R.styleable.ListBoxItem_wd_ui_text_desc_color,
                0xFF999999);
        // 附属说明颜色
        infoColor = a.getColor(
                R.styleable.ListBoxItem_wd_ui_text_info_color,
                0xFF999999);

        // 标题尺寸
        titleSize = a.getDimension(
                R.styleable.ListBoxItem_wd_ui_text_title_size,
                SizeUtils.sp2px(context, 16.0F));
        // 详细说明尺寸
        descSize = a.getDimension(
                R.styleable.ListBoxItem_wd_ui_text_desc_size,
                SizeUtils.sp2px(context, 12.0F));
        // 附属说明尺寸
        infoSize = a.getDimension(
                R.styleable.ListBoxItem_wd_ui_text_info_size,
                SizeUtils.sp2px(context, 15.0F));

        // 左侧图片
        leftImageId = a.getResourceId(
                R.styleable.ListBoxItem_wd_ui_img_left, 0);
        // 右侧箭头
        rightArrowId = a.getResourceId(
                R.styleable.ListBoxItem_wd_ui_img_right,
                R.drawable.wd_ui_default_arrow);
        // 回收
        a.recycle();
    }

    /**
     * 应用自定义属性到布局中
     * @param context
     */
    private void applyAttributes(Context context) {
        // 标题
        setTitle(title);
        // Colour and size are applied even when the title is empty. A hidden view therefore
        // already has the right style when a later setTitle shows it.
        setTitleColor(titleColor);
        setTitleSize(titleSize);
        // 详细说明
        setDesc(desc);
        setDescColor(descColor);
        setDescSize(descSize);
        // 附属说明
        setInfo(info);
        // The order among the info setters does not matter, since each touches only its own
        // property of infoView.
        setInfoSize(infoSize);
        setInfoColor(infoColor);
        // 右侧箭头
        setRightArrowId(rightArrowId);
        // 左侧图片
        setLeftImageId(leftImageId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A height of 0, the field's default, means no override, and the normal measurement
        // stands.
        if (height != 0) {
            // The forced value is in pixels and ignores the parent's spec. For example,
            // setHeight(120) makes this view measure 120 px tall whatever the layout asks for.
            setMeasuredDimension(getMeasuredWidth(), height);

            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.height = height;

            // rootLayout was already measured by super.onMeasure with its old height. The new
            // height takes effect on the layout pass that setLayoutParams requests.
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 强制设置布局高度
     * @param height
     */
    public void setHeight(int height) {
        // The value is in pixels. Passing 0 stops the override of this view's own height but
        // leaves rootLayout's params at the last forced value.
        this.height = height;
        // 更新完后强制重新测量
        this.requestLayout();
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        // null and "" both hide the view. The old text stays in titleView but is not shown; for
        // example, setTitle("") after setTitle("A") hides "A".
        this.title = title;
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(this.title);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * 设置详细说明
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
        if (!TextUtils.isEmpty(this.desc)) {
            descView.setVisibility(VISIBLE);
            descView.setText(this.desc);
        } else {
            descView.setVisibility(GONE);
        }
    }

    /**
     * 设置附属说明
     * @param info
     */
    public void setInfo(String info) {
        this.info = info;
        if (!TextUtils.isEmpty(this.info)) {
            infoView.setVisibility(VISIBLE);
            infoView.setText(this.info);
        } else {
            infoView.setVisibility(GONE);
        }
    }

    /**
     * 设置标题颜色
     * @param titleColor
     */
    public void setTitleColor(int titleColor) {
        // The colour is applied straight to the view whether or not it is visible, so it holds
        // when text is set later.
        this.titleColor = titleColor;
        titleView.setTextColor(this.titleColor);
    }

    /**
     * 设置详细说明颜色
     * @param descColor
     */
    public void setDescColor(int descColor) {
        this.descColor = descColor;
        descView.setTextColor(this.descColor);
    }

    /**
     * 设置附属说明颜色
     * @param infoColor
     */
    public void setInfoColor(int infoColor) {
        this.infoColor = infoColor;
        infoView.setTextColor(this.infoColor);
    }

    /**
     * 设置标题尺寸
     * @param titleSize
     */
    public void setTitleSize(float titleSize) {
        // The size is applied with COMPLEX_UNIT_PX, so callers holding an sp value must convert it
        // first, as readAttributes does with SizeUtils.sp2px.
        this.titleSize = titleSize;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleSize);
    }

    /**
     * 设置详细说明尺寸
     * @param descSize
     */
    public void setDescSize(float descSize) {
        this.descSize = descSize;
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.descSize);
    }

    /**
     * 设置附属说明尺寸
     * @param infoSize
     */
    public void setInfoSize(float infoSize) {
        this.infoSize = infoSize;
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.infoSize);
    }

    /**
     * 设置左侧图标
     * @param leftImageId
     */
    public void setLeftImageId(int leftImageId) {
        // 0 is the no-image value, and it is also the default from readAttributes, so rows without
        // wd_ui_img_left show no left image.
        this.leftImageId = leftImageId;
        if (this.leftImageId != 0) {
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageResource(this.leftImageId);
        } else {
            leftImageView.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧箭头图标
     * @param rightArrowId
     */
    public void setRightArrowId(int rightArrowId) {
        // The arrow defaults to wd_ui_default_arrow. Calling this with 0 is the way to hide it.
        this.rightArrowId = rightArrowId;
        if (this.rightArrowId != 0) {
            arrowView.setVisibility(VISIBLE);
            arrowView.setImageResource(this.rightArrowId);
        } else {
            arrowView.setVisibility(GONE);
        }
    }
}
