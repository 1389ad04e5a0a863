/*
 * Shows a confirm-style dialog whose title, text or custom view, and up to two bottom buttons are
 * configured through setters before it is shown. The setters only store values in fields.
 * onCreateView applies the window style and inflates the layout. onViewCreated hides every part,
 * then shows again only those whose stored values are present. onStart sizes the window and
 * applies the touch-outside flag. Nothing re-applies the stored values after onViewCreated, so
 * setters other than setCanceledOnTouchOutside change nothing on screen once the view exists, and
 * the view getters return null until then.
 */
package com.telvovan.libcore.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.libcore.R;
import com.telvovan.libcore.utils.UIUtils;

public class CustomDialog extends DialogFragment
{
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;
    private ImageView ivButtonDivider;
    private FrameLayout flContent;

    private String mTitle;
    private CharSequence mContent;
    private int mTitleColor;
    private View mContentView;
    private int mContentGravity;
    /**
     * Once setContentHtmlContent sets this, it stays true; the plain setContent overloads do not
     * clear it, so content set later is still parsed as HTML.
     */
    private boolean isHtmlcontent=false;
    /**
     * Read in onStart, which runs after initWindowStyle has turned touch-outside cancelling off,
     * so this value is the one that takes effect.
     */
    private boolean isAbleCancelOutSide=true;
    private String mLeftBtnName;
    private String mRightBtnName;
    private OnClickListener mLeftClickListener;
    private OnClickListener mRightClickListener;
    private OnClickListener mContentClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the layout is inflated, because a window feature can only be requested
        // before the window's content is set.
        initWindowStyle();
        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // width is set in onStart instead.
        return inflater.inflate(R.layout.dialog_common_custom, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView)view.findViewById(R.id.tv_Title);
        tvContent = (TextView)view.findViewById(R.id.tv_Content);
        btnLeft = (Button)view.findViewById(R.id.btn_Left);
        btnRight = (Button)view.findViewById(R.id.btn_Right);
        ivButtonDivider = (ImageView)view.findViewById(R.id.iv_ButtonDivider);
        flContent = (FrameLayout)view.findViewById(R.id.flContent);

        // The title and buttons use GONE and take no space until shown, while the text view uses
        // INVISIBLE and keeps its space even when no text is set.
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        ivButtonDivider.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.INVISIBLE);
        if (mContentView != null) {
            // A View can have only one parent, so a custom view left attached from an earlier
            // showing is detached first; otherwise addView would throw.
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            flContent.addView(mContentView);
            flContent.setVisibility(View.VISIBLE);
        } else {
            flContent.setVisibility(View.GONE);
        }

        // A button becomes visible only when its listener is set; a name without a listener leaves
        // it hidden.
        setupLeftButton(mLeftBtnName, mLeftClickListener);
        setupRightButton(mRightBtnName, mRightClickListener);
        if(!TextUtils.isEmpty(mTitle)){
            setupTitle(mTitle);
            // Zero means no colour was set, so the layout's title colour is kept and a colour
            // value of 0 cannot be chosen.
            if (mTitleColor != 0) {
                tvTitle.setTextColor(mTitleColor);
            }
        }
        // The content click listener is attached inside setupContent, so it has no effect when the
        // text content is empty.
        if(!TextUtils.isEmpty(mContent)){
            setupContent(mContent, mContentGravity);
        }
        this.setCancelable(false);
        // Must follow both button setup calls because it reads the visibilities they set.
        adjustBottomButtonStyle();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog, and then no window
        // sizing applies.
        if (dialog != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            // The window takes the full display width; the 25dp decor padding on each side then
            // insets the visible card, giving a visible width of the screen width minus 50dp.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            dialog.getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getDecorView().setPadding(UIUtils.dp2px(getActivity(),25.0F),0,UIUtils.dp2px(getActivity(),25.0F),0);

            dialog.setCanceledOnTouchOutside(isAbleCancelOutSide);
        }
    }

    public void setContentClickListener(OnClickListener contentClickListener) {
        this.mContentClickListener = contentClickListener;
    }

    public void setTitle(String title){
        this.mTitle=title;
    }

    public void setContent(String content){
        this.mContent=content;
    }

    public void setContent(CharSequence content){
        this.mContent = content;
    }

    public void setContentView(View view){
        this.mContentView = view;
    }

    public void setContentHtmlContent(String content){
        this.mContent=content;
        this.isHtmlcontent =true;
    }

    public void setContentGravity(int gravity) {
        this.mContentGravity = gravity;
    }

    public void setOnLeftClickListener(OnClickListener listener){
        this.mLeftClickListener=listener;
    }

    public void setOnRightClickListener(OnClickListener listener){
        this.mRightClickListener=listener;
    }

    public void setLeftBtnName(String str){
        this.mLeftBtnName =str;
    }

    public void setRightBtnName(String str){
        this.mRightBtnName =str;
    }

    // Getters, so that Kotlin callers can set these as properties.
    public String getLeftBtnName() {
        return mLeftBtnName;
    }

    public String getRightBtnName() {
        return mRightBtnName;
    }

    public CharSequence getContent() {
        return mContent;
    }

    public OnClickListener getOnLeftClickListener() {
        return mLeftClickListener;
    }

    public OnClickListener getOnRightClickListener() {
        return mRightClickListener;
    }

    /**
     * Called from onCreateView, so the dialog must already exist at that point; touch-outside
     * cancelling stays off here until onStart applies isAbleCancelOutSide.
     */
    private void initWindowStyle(){
        Window window = this.getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    private void setupLeftButton(String leftBtnName, OnClickListener onClickListener){
        // An empty name keeps the text from the layout.
        if (!TextUtils.isEmpty(leftBtnName)) {
            btnLeft.setText(leftBtnName);
        }
        if(onClickListener != null){
            btnLeft.setOnClickListener(onClickListener);
            btnLeft.setVisibility(View.VISIBLE);
        }
    }

    private void setupRightButton(String rightBtnName, OnClickListener onClickListener){
        if (!TextUtils.isEmpty(rightBtnName)) {
            btnRight.setText(rightBtnName);
        }
        if (onClickListener != null) {
            btnRight.setOnClickListener(onClickListener);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When both buttons are visible, the divider separates them. Otherwise the single-button
     * background goes on both buttons, including the hidden one, so whichever button shows has it.
     */
    private void adjustBottomButtonStyle(){
        if(btnLeft.getVisibility()== View.VISIBLE && btnRight.getVisibility()==View.VISIBLE){
            ivButtonDivider.setVisibility(View.VISIBLE);
        }else{
            ivButtonDivider.setVisibility(View.GONE);
            btnRight.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
            btnLeft.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
        }
    }

    private void setupTitle(String title){
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * text is never empty here because onViewCreated checks it before calling.
     */
    private void setupContent(CharSequence text, int gravity) {
        if (mContentClickListener != null) {
            tvContent.setOnClickListener(mContentClickListener);
        }
        // In HTML mode the CharSequence is flattened with toString before parsing, so any spans it
        // already carried are dropped.
        tvContent.setText(isHtmlcontent ? Html.fromHtml(text.toString()) : text);
        // Zero keeps the gravity from the layout.
        if (gravity != 0) {
            tvContent.setGravity(gravity);
        }
        tvContent.setVisibility(View.VISIBLE);
    }

    public TextView getTitleView(){
        return this.tvTitle;
    }

    public TextView getContentView(){
        return this.tvContent;
    }

    public Button getLeftButton(){
        return this.btnLeft;
    }

    public Button getRightButton(){
        return this.btnRight;
    }

    /**
     * Only stores the flag; every onStart applies it to the dialog.
     */
    public void setCanceledOnTouchOutside(boolean isAbleCancelOutSide) {
        this.isAbleCancelOutSide = isAbleCancelOutSide;
    }

    public void setTitleColor(int color){
        this.mTitleColor = color;
    }
}
