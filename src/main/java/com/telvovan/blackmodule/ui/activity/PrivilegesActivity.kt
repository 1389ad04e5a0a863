/*
 * Shows privilege groups as a vertical RecyclerView with a TabLayout index kept in step with
 * scrolling. initViews sets up the adapter, scroll listener and tab listeners, then asks the
 * presenter for data. The presenter answers through getPrivilegesSuccess, which builds one list
 * item and one tab per group. If typeIndex names a group, it also scrolls to that group and
 * selects its tab. While the user scrolls, onScrolled picks the tab from the first visible item,
 * hides the tab bar at the very top, and pads the last item so it can reach the top. List
 * positions and tab indices are assumed to match one to one.
 */
package com.telvovan.blackmodule.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.blackmodule.R
import com.telvovan.blackmodule.contract.IPrivilegeContract
import com.telvovan.blackmodule.contract.presenter.PrivilegesPresenterImpl
import com.telvovan.blackmodule.model.MulConfigVOBean
import com.telvovan.blackmodule.model.PrivilegeTypeConfigVO
import com.telvovan.blackmodule.ui.adapter.BlackPrivilegeTypeAdapter
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.utils.UIUtils

import kotlinx.android.synthetic.main.black_activity_privilege_list.*

import kotlin.jvm.JvmField

/**
 * 特权列表
 */
@RouteNode(desc = "特权列表页面", path = "/privileges")
class PrivilegesActivity : AppBaseActivity<Any>(), IPrivilegeContract.IPrivilegeView {
    @JvmField
    @Autowired(name = "typeIndex")
    var typeIndex: String? = null
    /**
     * Last state from onScrollStateChanged. Zero is RecyclerView's idle state, and tab selection
     * in onScrolled runs only while this is non-zero.
     */
    var scrollState =0
    var adapter: BlackPrivilegeTypeAdapter? = null
        private set
    /**
     * 30dp in pixels, set in initViews. It is the line below the list top that a group's bottom
     * must pass before the next group counts as current.
     */
    var scrollThreshold = 0
        private set
    /**
     * Set in setupRecyclerView; each group tab is made a quarter of this wide.
     */
    private var screenWidth = 0;
    override fun createPresenter(): Any {
        return buildPresenter()
    }



    override fun getLayoutId(): Int {
        return R.layout.black_activity_privilege_list
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {
    }

    /**
     * Passes this activity as the view, so the presenter reports results through
     * getPrivilegesSuccess.
     */
    protected fun buildPresenter(): IPrivilegeContract.IPrivilegePresenterImpl {
        return PrivilegesPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "黑卡特权"
        // Adapter and tab listeners must exist before the request, because the success callback
        // fills both.
        setupRecyclerView()
        setupTabs()
        (presenter as IPrivilegeContract.IPrivilegePresenterImpl).getPrivileges()
        scrollThreshold = UIUtils.dip2px(this, 30f)
    }

    fun setupRecyclerView() {
        adapter = BlackPrivilegeTypeAdapter(this)
        rvPrivilege.adapter = adapter
        rvPrivilege.layoutManager = LinearLayoutManager(this)
        screenWidth = ToolUtils.getScreenWidth(getContext())
        setupScrollListener()
    }

    fun setupTabs() {
        tabIndex.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Restores the default text color and hides the divider of the tab being left.
            // onTabSelected below does the reverse with the highlight color.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabChild = tab?.customView
                val tbIndexName = tabChild?.findViewById<View>(R.id.tvIndexName) as TextView
                tbIndexName.setTextColor(resources.getColor(R.color.textDefaultBlackColor))
                val tbDivider = tabChild.findViewById<View>(R.id.tvDivider)
                tbDivider?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabChild = tab?.customView
                val tbIndexName = tabChild?.findViewById<View>(R.id.tvIndexName) as TextView
                tbIndexName.setTextColor(resources.getColor(R.color.c3a06c))
                val tbDivider = tabChild.findViewById<View>(R.id.tvDivider)
                tbDivider?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Group 0 is aligned flush with the top. Any other group that is not first visible is placed
     * 30dp below the top. If the group is already first visible, it is realigned only when its
     * bottom (top + height) has risen above scrollThreshold. Example at 3x density: threshold 90,
     * top -500, height 520 gives 20 < 90, so it realigns.
     */
    fun scrollToGroup(groupIndex: Int) {
        val layoutManager = rvPrivilege.layoutManager as LinearLayoutManager
        val manager = layoutManager
        val firstPosition = manager.findFirstVisibleItemPosition()
        if (groupIndex == 0) {
            rvPrivilege.scrollToPosition(groupIndex)
            layoutManager.scrollToPositionWithOffset(groupIndex, 0)
        } else if (groupIndex != firstPosition) {
            rvPrivilege.scrollToPosition(groupIndex)
            layoutManager.scrollToPositionWithOffset(groupIndex, UIUtils.dip2px(this, 30f))
        } else {
            val firstVisibleChildView = rvPrivilege?.layoutManager?.findViewByPosition(firstPosition)
            val top = firstVisibleChildView?.top
            val height = firstVisibleChildView?.height ?: 0
            if ((top ?: 0) + height < scrollThreshold) {
                rvPrivilege.scrollToPosition(groupIndex)
                layoutManager.scrollToPositionWithOffset(groupIndex, UIUtils.dip2px(this, 30f))
            }
            LogUtil.info("Top: $top")
        }
    }

    fun setupScrollListener() {
        rvPrivilege.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                LogUtil.info("newState: $newState")
            }
            // flag is position * itemHeight - top. At position 0 it reduces to -top, so the tab
            // bar is hidden only when the first item sits exactly at the list top. A top of -10
            // gives a flag of 10 and shows it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rvPrivilege.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleChildView = rvPrivilege?.layoutManager?.findViewByPosition(position)
                val itemHeight = firstVisibleChildView?.height ?: 0
                val top = firstVisibleChildView?.top ?: 0
                val flag = position * itemHeight - top
                if (position == 0 && flag == 0) {
                    tabIndex.visibility = View.GONE
                } else {
                    tabIndex.visibility = View.VISIBLE
                }
                if (scrollState != 0) {
                    // This means top + itemHeight < scrollThreshold, so the first visible group's
                    // bottom has passed the line and the next group is selected. Example:
                    // threshold 90, top -400, height 480 gives 490 > 480, so it selects position +
                    // 1.
                    if (scrollThreshold - top > itemHeight) {
                        selectTab(position + 1)
                    } else {
                        if (tabIndex.selectedTabPosition != position) {
                            selectTab(position)
                        }
                    }
                }
                updateLastItemPadding()
                val layoutManager1 = rvPrivilege.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager1.findLastVisibleItemPosition()
                val size = adapter?.getDatas()?.size ?: 0
                // This covers the end of the list. When the last item is visible and the one
                // before it is first visible with its bottom above the threshold, the last tab is
                // selected.
                if (lastVisibleItemPosition == size - 1 && (position == lastVisibleItemPosition - 1)) {
                    if ((itemHeight + top) <= scrollThreshold) {
                        selectTab(lastVisibleItemPosition)
                    }
                }
                LogUtil.info("scroll $dx  $dy top ${firstVisibleChildView?.top}" + "position " + position + " itemHeight " + itemHeight + " flag " + flag)
            }
        })
    }

    fun selectTab(index: Int) {
        tabIndex.getTabAt(index)?.select()
    }

    override fun getPrivilegesSuccess(list: MutableList<MulConfigVOBean>?) {
        setPrivilegesToView(list)
    }

    /**
     * A null or empty list leaves the screen unchanged. Each bean is expected to hold at least one
     * data entry, and its first entry supplies the group name and English label for that group.
     */
    fun setPrivilegesToView(list: MutableList<MulConfigVOBean>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        var dataList: MutableList<PrivilegeTypeConfigVO> = arrayListOf()
        var groups: MutableList<String> = arrayListOf()
        list.forEach({
            groups.add(it.data[0].group)
            dataList.add(PrivilegeTypeConfigVO(it.data[0].group, it.data[0].english, it.data))
        })
        adapter?.refreshDatas(dataList)

        // group tab
        for (index in groups.indices) {
            val group = groups[index]
            val tabChild = tabIndex.newTab()
            tabChild.setCustomView(R.layout.black_item_privilege_index)
            tabIndex.addTab(tabChild)
            val tbIndexName = tabChild.customView?.findViewById<View>(R.id.tvIndexName) as TextView
            val tbDivider = tabChild.customView?.findViewById<View>(R.id.tvDivider) as TextView
            // A quarter of the screen width, e.g. 1080px gives 270px per tab.
            tabChild.customView?.layoutParams?.width = (screenWidth / 4)
            // index is captured per tab. Tapping the first group hides the tab bar, matching
            // onScrolled's rule for the list top.
            tabChild.customView?.setOnClickListener(View.OnClickListener {
                tabChild.select()
                scrollToGroup(index)
                if (index == 0) {
                    tabIndex.visibility = View.GONE
                }
            })
            tbIndexName.text = group
            tbDivider.text = group
        }

        // Without a requested group the list stays at its initial position.
        if (typeIndex.isNullOrEmpty()) {
            return
        }
        var isFindIndex = false
        var tag = 0
        // tag becomes the first group whose name equals typeIndex.
        for (i in groups.indices) {
            if (typeIndex == groups[i]) {
                isFindIndex = true
                tag = i
                break
            }
        }
        if (isFindIndex) {
            // Posted so the scroll runs after the RecyclerView has processed the new adapter data.
            rvPrivilege.post {
                // For the last group it first jumps to group 2 and reaches the target only after
                // 100 ms. Example: with five groups and a match at index 4, it calls
                // scrollToGroup(2), then scrollToGroup(4). Other groups scroll at once and retry
                // after 100 ms if they are still not first visible.
                if (tag == groups.size - 1) {
                    scrollToGroup(2)
                    rvPrivilege.postDelayed({
                        scrollToGroup(tag)
                    }, 100)
                } else {
                    scrollToGroup(tag)
                    rvPrivilege.postDelayed({
                        val layoutManager = rvPrivilege.layoutManager as LinearLayoutManager
                        val firstPosition = layoutManager.findFirstVisibleItemPosition()
                        if (tag != firstPosition) {
                            scrollToGroup(tag)
                        }
                    }, 100)
                }

                // Tabs at index 4 or later are selected after a 100 ms delay; tabs 0 to 3 are
                // selected immediately.
                if (tag >= 4) {
                    rvPrivilege.postDelayed({
                        selectTab(tag)
                    }, 100)
                } else {
                    selectTab(tag)
                }
                // The tab bar is shown for any requested group except the first, which keeps the
                // top-of-list hidden state.
                if (tag != 0) {
                    tabIndex.visibility = View.VISIBLE
                }
                return@post

            }
        }
    }

    /**
     * 给最后一项加底部留白，使其能滚动到顶部
     */
    fun updateLastItemPadding() {
        // Index of the last item. If that view is not laid out, nothing is changed.
        val size = adapter?.getDatas()?.size ?: 0
        val itemExcludingDescHeight = size - 1
        val lastViewHolder = rvPrivilege.layoutManager?.findViewByPosition(itemExcludingDescHeight)
        if (lastViewHolder != null) {
            val mainViewObj = lastViewHolder.findViewById<View>(R.id.cslMain)
            // Padding is applied once: a view whose bottom padding is already non-zero is left
            // alone.
            if (mainViewObj.paddingBottom != 0) {
                return
            }
            val statusHeight = ToolUtils.getScreenHeight(this)
            val headerHeight = UIUtils.getStatusBarHeight(this)
            val tabHeight = UIUtils.dip2px(getContext(), 44f)
            val descViewHeight = UIUtils.dip2px(getContext(), 30f)
            val itemHeight = lastViewHolder?.height

            val metrics = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrics)
            val dpi = (metrics.heightPixels.toDouble() / metrics.widthPixels.toDouble())
            val hdValue: Int
            // A screen taller than 16:9 gets an extra 30dp of bottom space.
            hdValue = if (dpi > 1.7777777777777777) {
                UIUtils.dip2px(this, 30f)
            } else {
                0
            }

            // Bottom padding is hdValue + statusHeight (screen height) - headerHeight (status bar)
            // - 44dp - 30dp - item height. Example at 3x: 1920 - 72 - 132 - 90 - 600 = 1026 plus
            // hdValue. The top padding is 15dp.
            mainViewObj.setPadding(0, UIUtils.dip2px(this, 15f), 0, hdValue + (statusHeight - headerHeight - tabHeight - descViewHeight - (itemHeight ?: 0)))
        }
    }
}
