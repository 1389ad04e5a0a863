/*
 * Shows one paged message list, whose kind (1 system notices, 2 trade messages, 3 featured
 * activities) comes from the intent extras or from a VIEW intent's "type" query parameter. The
 * kind selects the title, the item layout for the adapter, the empty-state text and which
 * presenter call is made. Pull-down refresh and pull-up load-more go to the presenter, which
 * answers through getMsgListSuccess or getMsgListFailed. Load-more is enabled only after a
 * response fills a whole page of 20 items, and the empty view follows the adapter's contents.
 */
package com.telvovan.msgcentermodule.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.libcore.base.AppBaseActivity;
import com.telvovan.libcore.utils.LogUtil;
import com.telvovan.libcore.view.ptr.CardRefreshHeader;
import com.telvovan.libcore.view.ptr.DefaultFooter;
import com.telvovan.msgcentermodule.R;
import com.telvovan.msgcentermodule.contract.IMessageDetailListContract;
import com.telvovan.msgcentermodule.contract.presenter.MessageDetailListPresenterImpl;
import com.telvovan.msgcentermodule.model.MessageDetailListBean;
import com.telvovan.msgcentermodule.ui.adapter.MessageDetailListAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 消息详情列表
 */

public class MessageDetailListActivity extends AppBaseActivity implements IMessageDetailListContract.IMessageDetailListActView {

    //类型 1:系统公告 2：我的交易 3:精选活动
    private int activityType;
    //最新消息时间(传递给服务器)
    private long latestMsgTime;

    /**
     * Passed unchanged to every refresh and load-more request; nothing in this class changes it.
     */
    private int page = 1;//页数从1开始

    //消息列表
    private RecyclerView listView;
    private MessageDetailListAdapter adapter;
    //刷新View
    private PtrFrameLayout ptrFrame;

    private View emptyView;

    @Override
    protected Object createPresenter() {
        return createMessageDetailPresenter();
    }

    protected IMessageDetailListContract.MessageDetailListPresenter createMessageDetailPresenter() {
        return new MessageDetailListPresenterImpl(this);
    }

    /**
     * The title depends on activityType, which initData sets from the intent. A type outside 1 to
     * 3 leaves the layout's title text as it is.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        switch (activityType) {
            case 1:
                initTitleBar("系统公告");
                break;
            case 2:
                initTitleBar("交易消息");
                break;
            case 3:
                initTitleBar("精选活动");
                break;
            default:
                break;
        }

        initPtrFrame();
        initRecyclerView();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refreshList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(String title) {
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.rl_Title);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_TitleName);

        titleName.setText(title);

        ((ImageView) titleBar.findViewById(R.id.iv_Left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView(){
        listView = (RecyclerView) findViewById(R.id.lv_MesageDetailList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setNestedScrollingEnabled(false);

        // Shown or hidden by updateListState after each response; its text is set below according
        // to the list type.
        emptyView = findViewById(R.id.icEmptyView);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);

        //类型 1:系统公告 2：我的交易 3:精选活动
        switch (activityType){
            // Each type gets its own item layout: plain for system notices, clickable for trade
            // messages, and with an image for featured activities.
            case 1:
                adapter = new MessageDetailListAdapter(this, R.layout.msg_item_list_message_detail_with_nothing);
                listView.setAdapter(adapter);
                textView.setText("暂无系统公告");
                break;
            case 2:
                adapter = new MessageDetailListAdapter(this, R.layout.msg_item_list_message_detail_with_clickable);
                listView.setAdapter(adapter);
                textView.setText("暂无交易信息");
                break;
            case 3:
                adapter = new MessageDetailListAdapter(this, R.layout.msg_item_list_message_detail_with_image);
                listView.setAdapter(adapter);
                textView.setText("暂无精选活动");
                break;
            default:
                break;
        }
    }

    private void initPtrFrame(){
        CardRefreshHeader header = new CardRefreshHeader(this);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.setFooterView(new DefaultFooter(this));
        // PtrDefaultHandler2 adds a load-more callback: pulling up at the bottom calls loadMore,
        // and pulling down calls refreshList.
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshList();
            }
        });
        // The list starts in refresh-only mode; getMsgListSuccess switches it to BOTH once a full
        // page arrives.
        ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);

        // The header stays visible for at least 300 ms, even when a response comes back sooner.
        ptrFrame.setLoadingMinTime(300);
        ptrFrame.setResistanceFooter(1.0f);
        ptrFrame.setDurationToBackFooter(200);
    }

    /**
     * 加载更多界面
     */
    private void loadMore() {
        // The adapter's current items are passed along so the presenter can work with the already
        // shown list. Unknown types make no request.
        switch (activityType){
            case 1: // 系统公告
                ((IMessageDetailListContract.MessageDetailListPresenter) getPresenter()).loadSystemNoticeList(page,latestMsgTime,adapter.getDatas());
                break;
            case 2: // 我的交易
                ((IMessageDetailListContract.MessageDetailListPresenter) getPresenter()).loadMyMessageList(page,latestMsgTime,adapter.getDatas());
                break;
            case 3: // 精选活动
                ((IMessageDetailListContract.MessageDetailListPresenter) getPresenter()).loadActivityList(page,latestMsgTime,adapter.getDatas());
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshList(){
        // The same refresh path serves both the first load from onFirstVisible and every
        // pull-down.
        switch (activityType){
            case 1: //系统公告
                ((IMessageDetailListContract.MessageDetailListPresenter) getPresenter()).refreshSystemNoticeList(page,latestMsgTime);
                break;
            case 2: // 我的交易
                ((IMessageDetailListContract.MessageDetailListPresenter) getPresenter()).refreshMyMessageList(page,latestMsgTime);
                break;
            case 3: // 精选活动
                ((IMessageDetailListContract.MessageDetailListPresenter) getPresenter()).refreshActivityList(page,latestMsgTime);
                break;
        }
    }


    /**
     * The mode is decided from this response alone. For example, a load-more that returns 7 items
     * sets REFRESH, so no further pages can be pulled until a refresh returns 20 or more.
     */
    @Override
    public void getMsgListSuccess(Boolean isRefresh,List<MessageDetailListBean> detailsList) {
        // 满一页(20条)时才允许上拉加载更多
        if (detailsList.size() >= 20) {
            ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
        } else {
            ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
        }

        if (isRefresh){
            adapter.refreshDatas(detailsList);
        }else{
            adapter.addDatas(detailsList);
        }

        updateListState();
    }

    /**
     * Called after both success and failure, so the refresh or load-more indicator always stops.
     * On failure the adapter is untouched, and the empty view appears only if nothing was loaded
     * before.
     */
    private void updateListState(){
        ptrFrame.refreshComplete();
        if (adapter.getDatas().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getMsgListFailed() {
        updateListState();
    }


    /**
     * The extras are read first, defaulting to type 1 and time 0. A VIEW intent whose data URI has
     * type=1, 2 or 3 then overrides the type. For example, "?type=3" opens featured activities
     * even if the extra said 1. Any other value keeps the type taken from the extra.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        try{
            activityType = getIntent().getIntExtra("input_activity_type",1);
            latestMsgTime = getIntent().getLongExtra("input_latest_msg_time",0);


            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    uri.getHost();
                    String type = uri.getQueryParameter("type");
                    if (!TextUtils.isEmpty(type)) {
                        if ("1".equals(type)) { // 系统公告
                            activityType = 1;
                        } else if ("2".equals(type)) { // 我的交易
                            activityType = 2;
                        } else if ("3".equals(type)) { // 精选活动
                            activityType = 3;
                        }
                    }
                }
            }
        }catch (Exception e){
            // The error is only logged; any fields already assigned before the exception keep
            // their values, and the rest stay at their field defaults.
            LogUtil.errorWithTag(MessageDetailListActivity.class.getSimpleName(),e.getMessage());
        }
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_activity_messgae_detail_list;
    }
}
