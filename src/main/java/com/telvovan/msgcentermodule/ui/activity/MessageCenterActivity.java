/*
 * Shows the message center: three tappable rows for system notices, trade messages and featured
 * activities, each with a title, icon, hint, time, count badge and red dot. The presenter loads
 * the summary the first time the screen becomes visible and fills the rows through the view
 * callbacks. Tapping a row opens MessageDetailListActivity with a type code and that section's
 * latest time, obtained from the presenter. Returning from that screen reloads the summary, so
 * counts and dots reflect what was read there.
 */
package com.telvovan.msgcentermodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.router.facade.annotation.RouteNode;
import com.telvovan.libcore.base.AppBaseActivity;
import com.telvovan.libcore.utils.UIUtils;
import com.telvovan.msgcentermodule.R;
import com.telvovan.msgcentermodule.contract.IMessageCenterActContract;
import com.telvovan.msgcentermodule.contract.presenter.MessageCenterImpl;
import com.telvovan.msgcentermodule.ui.ActivityManager;

/**
 * 消息中心
 */
@RouteNode(path = "/msg", desc = "消息中心")
public class MessageCenterActivity extends AppBaseActivity implements IMessageCenterActContract.IMessageCenterActView {

    //系统公告
    RelativeLayout systemNoticeItem;
    //我的消息
    RelativeLayout myMessageItem;
    //精选活动
    RelativeLayout activityItem;

    /**
     * The base class receives the presenter from here; later code gets it back through
     * getPresenter() and casts it to MessageCenterActPresenter.
     */
    @Override
    protected Object createPresenter() {
        return createMessagePresenter();
    }

    /**
     * Kept separate from createPresenter so that a subclass can supply another presenter
     * implementation; it is typed to the contract interface so the casts elsewhere hold.
     */
    protected IMessageCenterActContract.MessageCenterActPresenter createMessagePresenter() {
        return new MessageCenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        initItems();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.rl_Title);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleName.setText("消息中心");
        ((ImageView) titleBar.findViewById(R.id.iv_Left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化界面内容
     */
    private void initItems() {
        systemNoticeItem = (RelativeLayout) findViewById(R.id.rl_SystemNotice);
        myMessageItem = (RelativeLayout) findViewById(R.id.rl_MyMessage);
        activityItem = (RelativeLayout) findViewById(R.id.rl_Activity);

        setItemTitle(systemNoticeItem, "系统公告");
        setItemTitle(myMessageItem, "交易信息");
        setItemTitle(activityItem, "精选活动");

        setItemIcon(systemNoticeItem, R.drawable.icon_system);
        setItemIcon(myMessageItem, R.drawable.icon_trading);
        setItemIcon(activityItem, R.drawable.icon_activity);

        View.OnClickListener listener = createItemClickListener();

        systemNoticeItem.setOnClickListener(listener);
        myMessageItem.setOnClickListener(listener);
        activityItem.setOnClickListener(listener);
    }

    /**
     * The summary request is made here rather than in initViews, so the network load starts only
     * once the screen is first shown.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        ((IMessageCenterActContract.MessageCenterActPresenter) getPresenter()).getMessageSummary();
    }

    private void setItemTitle(RelativeLayout item, String title) {
        ((TextView) item.findViewById(R.id.tv_ItemName)).setText(title);
    }

    private void setItemIcon(RelativeLayout item, int iconResID) {
        ((ImageView) item.findViewById(R.id.iv_LeftIcon)).setImageResource(iconResID);
    }

    @Override
    public void setupSystemNoticeHint(String systemNoticeHint) {
        // A null or empty hint from the presenter falls back to a fixed placeholder; the other two
        // sections do the same with their own text.
        String hint = TextUtils.isEmpty(systemNoticeHint) ? "暂无系统公告" : systemNoticeHint;
        setItemHint(systemNoticeItem, hint);
    }

    @Override
    public void setupSystemNoticeTime(String tradeInfoTime) {
        setItemTime(systemNoticeItem, tradeInfoTime);
    }

    @Override
    public void setupSystemNoticeCount(int count) {
        setItemCount(systemNoticeItem, count);
    }

    @Override
    public void setupMyMessageHint(String activityHint) {
        String hint = TextUtils.isEmpty(activityHint) ? "暂无交易信息" : activityHint;
        setItemHint(myMessageItem, hint);
    }

    @Override
    public void setupMyMessageTime(String tradeInfoTime) {
        setItemTime(myMessageItem, tradeInfoTime);
    }

    @Override
    public void setupMyMessageCount(int count) {
        setItemCount(myMessageItem, count);
    }

    @Override
    public void setupActivityHint(String activityHint) {
        String hint = TextUtils.isEmpty(activityHint) ? "暂无精选活动" : activityHint;
        setItemHint(activityItem, hint);
    }

    @Override
    public void setupActivityTime(String tradeInfoTime) {
        setItemTime(activityItem, tradeInfoTime);
    }

    @Override
    public void setupActivityCount(int count) {
        setItemCount(activityItem, count);
    }

    @Override
    public void showSystemNoticeNewTip(boolean isShown) {
        setItemNewTipVisible(systemNoticeItem, isShown);
    }

    @Override
    public void showBusinessMSgNewTip(boolean isShown) {
        setItemNewTipVisible(myMessageItem, isShown);
    }

    @Override
    public void showActivityNewTip(boolean isShown) {
        setItemNewTipVisible(activityItem, isShown);
    }

    /**
     * Detail lists are started with startActivityForResult (request code 0), so coming back from
     * any section lands here. The summary is requested again whatever the request or result code
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IMessageCenterActContract.MessageCenterActPresenter presenter =
                (IMessageCenterActContract.MessageCenterActPresenter) getPresenter();
        presenter.getMessageSummary();

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setEventListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_activity_message_center;
    }

    private void setItemHint(RelativeLayout item, String hint) {
        ((TextView) item.findViewById(R.id.tv_TitleHint)).setText(hint);
    }

    private void setItemTime(RelativeLayout item, String time) {
        ((TextView) item.findViewById(R.id.tv_Time)).setText(time);
    }

    /**
     * Badge rules: 0 hides the badge, a negative count shrinks it to an empty 8 dp dot, 1 to 99
     * shows the number, and more than 99 shows "99+". For example, a count of 150 shows "99+", and
     * -1 shows a dot. Because the badge view is reused, a later call of 5 must first undo the dot
     * size before showing "5".
     */
    private void setItemCount(RelativeLayout item, int count) {
        TextView countTV = (TextView) item.findViewById(R.id.tv_MessageCount);
        countTV.setVisibility(View.VISIBLE);
        // The restore also runs for 0, so a badge that was a dot and is then hidden has its full
        // size back when it is next shown.
        if (count >= 0 && countTV.getTag() instanceof int[]) {
            // Restore the size the badge had before an earlier call shrank it to a dot.
            int[] size = (int[]) countTV.getTag();
            ViewGroup.LayoutParams sizeLp = countTV.getLayoutParams();
            sizeLp.width = size[0];
            sizeLp.height = size[1];
            countTV.setLayoutParams(sizeLp);
        }
        if (count == 0) {
            countTV.setVisibility(View.INVISIBLE);
        } else if (count < 0) {
            // 负数只显示一个小圆点
            countTV.setText("");
            ViewGroup.LayoutParams lp = countTV.getLayoutParams();
            // The original size is saved in the view tag only once, so a second negative call does
            // not overwrite it with the 8 dp dot size. The tag is never cleared, so later restores
            // keep using that first size.
            if (!(countTV.getTag() instanceof int[])) {
                countTV.setTag(new int[]{lp.width, lp.height});
            }
            // dip2px converts 8 dp to pixels for the current screen density; width and height are
            // equal, giving a square dot.
            lp.width = UIUtils.dip2px(getContext(), 8);
            lp.height = lp.width;
            countTV.setLayoutParams(lp);
        } else if (count > 99) {
            countTV.setText("99+");
        } else {
            countTV.setText(count + "");
        }
    }

    /**
     * The red dot uses GONE, so it frees its space when hidden. The count badge above uses
     * INVISIBLE for 0, so it keeps its space.
     */
    private void setItemNewTipVisible(RelativeLayout item, boolean isShown) {
        ImageView ivNewMessageTip = (ImageView) item.findViewById(R.id.ivNewMsgTip);
        if (isShown) {
            ivNewMessageTip.setVisibility(View.VISIBLE);
        } else {
            ivNewMessageTip.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all three rows and tells them apart by view id. The type codes 1, 2 and
     * 3 passed on match the cases handled in MessageDetailListActivity.
     */
    private View.OnClickListener createItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_SystemNotice) {
                    showSystemNoticeNewTip(false);
                    ActivityManager.startMessageDetailList(getContext(),1,((IMessageCenterActContract.MessageCenterActPresenter) getPresenter()).getLatestSystemNoticeTime());
                }else if (v.getId() == R.id.rl_MyMessage){
                    ((IMessageCenterActContract.MessageCenterActPresenter) getPresenter()).tradingMarkRead();
                    // Unlike the other two rows, this row does not hide its red dot locally; the
                    // presenter's tradingMarkRead is called instead, before the list is opened.
                    ActivityManager.startMessageDetailList(getContext(),2,((IMessageCenterActContract.MessageCenterActPresenter) getPresenter()).getLatestMyMessageTime());
                }else if (v.getId() == R.id.rl_Activity){
                    showActivityNewTip(false);
                    ActivityManager.startMessageDetailList(getContext(),3,((IMessageCenterActContract.MessageCenterActPresenter) getPresenter()).getLatestActivityTime());
                }
            }
        };
    }
}
