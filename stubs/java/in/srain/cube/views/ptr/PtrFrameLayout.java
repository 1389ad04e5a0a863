// Stand-in for the pull-to-refresh library (a load-more fork of ultra-ptr, not served): a layout
// around one content view. Pulling the content down past the header's height and letting go starts
// a refresh (PtrHandler.onRefreshBegin); pulling it up past the footer's height, loading more
// (PtrHandler2.onLoadMoreBegin). refreshComplete() puts it back at rest.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves in jumps: each pull, release or reset sets the offset and lays out again at once, unlike
 * ultra-ptr, which scrolls the header back with an animation, so the footer duration settings here
 * are stored and never read.
 */
public class PtrFrameLayout extends ViewGroup {
    public enum Mode {NONE, REFRESH, LOAD_MORE, BOTH}

    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3, LOADING = 4;

    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private Mode mode = Mode.REFRESH;
    private PtrHandler ptrHandler;
    private View headerView;
    private View footerView;
    private View contentView;
    private int offset;
    private int status = IDLE;
    private float lastX, lastY;
    private boolean horizontalMove;
    private boolean disableWhenHorizontalMove;
    private float resistance = 1.7f;
    private float resistanceFooter = 1.7f;
    private int durationToCloseFooter;
    private int durationToBackFooter;
    private int loadingMinTime;
    private long workStart;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                contentView = child;
            }
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public PtrHandler getPtrHandler() {
        return ptrHandler;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getFooterView() {
        return footerView;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public float getResistanceFooter() {
        return resistanceFooter;
    }

    public void setResistanceFooter(float resistanceFooter) {
        this.resistanceFooter = resistanceFooter;
    }

    public int getDurationToCloseFooter() {
        return durationToCloseFooter;
    }

    public void setDurationToCloseFooter(int duration) {
        this.durationToCloseFooter = duration;
    }

    public void setDurationToBackFooter(int duration) {
        this.durationToBackFooter = duration;
    }

    public int getLoadingMinTime() {
        return loadingMinTime;
    }

    /** The shortest time a refresh or load shows before refreshComplete puts the frame back. */
    public void setLoadingMinTime(int loadingMinTime) {
        this.loadingMinTime = loadingMinTime;
    }

    public boolean isRefreshing() {
        return status == REFRESHING || status == LOADING;
    }

    /** Ends a refresh or a load: the frame goes back to rest (after the loading minimum time). */
    public void refreshComplete() {
        if (!isRefreshing()) {
            return;
        }
        long left = loadingMinTime - (SystemClock.uptimeMillis() - workStart);
        if (left > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    complete();
                }
            }, left);
        } else {
            complete();
        }
    }

    private void complete() {
        boolean loading = status == LOADING;
        for (PtrUIHandler handler : handlersOf(loading)) {
            handler.onUIRefreshComplete(this);
        }
        // Goes to rest at once after onUIRefreshComplete; ultra-ptr first scrolls back to the top
        // and calls onUIReset only when it gets there.
        reset(loading);
    }

    private void reset(boolean footerSide) {
        status = IDLE;
        offset = 0;
        for (PtrUIHandler handler : handlersOf(footerSide)) {
            handler.onUIReset(this);
        }
        requestLayout();
    }

    /** The header's handlers for refresh; the footer for loading more. */
    private List<PtrUIHandler> handlersOf(boolean footerSide) {
        List<PtrUIHandler> list = new ArrayList<>();
        if (footerSide) {
            if (footerView instanceof PtrUIHandler) {
                list.add((PtrUIHandler) footerView);
            }
        } else {
            list.addAll(uiHandlers);
        }
        return list;
    }

    private boolean canRefresh() {
        return (mode == Mode.REFRESH || mode == Mode.BOTH) && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, contentView, headerView);
    }

    private boolean canLoadMore() {
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && ptrHandler instanceof PtrHandler2
                && ((PtrHandler2) ptrHandler).checkCanDoLoadMore(this, contentView, footerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null || isRefreshing()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                horizontalMove = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                lastX = ev.getX();
                lastY = ev.getY();
                // No touch slop here: any move while at rest that is wider than tall counts,
                // whereas ultra-ptr also needs the sideways move to pass its paging touch slop.
                if (disableWhenHorizontalMove && status == IDLE && Math.abs(dx) > Math.abs(dy)) {
                    horizontalMove = true;
                }
                // Once a pull takes the moves, the content hears nothing more of the gesture, not
                // even the release; ultra-ptr sends it a CANCEL event when the header starts
                // moving.
                if (horizontalMove || !pull(dy)) {
                    return super.dispatchTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == PULLING_DOWN || status == PULLING_UP) {
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /** Moves the content by the pull; false when this move is not a pull. */
    private boolean pull(float dy) {
        if (status == IDLE) {
            if (dy > 0 && canRefresh()) {
                status = PULLING_DOWN;
                for (PtrUIHandler handler : handlersOf(false)) {
                    handler.onUIRefreshPrepare(this);
                }
            } else if (dy < 0 && canLoadMore()) {
                status = PULLING_UP;
                for (PtrUIHandler handler : handlersOf(true)) {
                    handler.onUIRefreshPrepare(this);
                }
            } else {
                return false;
            }
        }
        boolean down = status == PULLING_DOWN;
        offset += (int) (dy / (down ? resistance : resistanceFooter));
        offset = down ? Math.max(0, offset) : Math.min(0, offset);
        for (PtrUIHandler handler : handlersOf(!down)) {
            handler.onUIPositionChange(this, true, overThreshold());
        }
        requestLayout();
        return true;
    }

    private boolean overThreshold() {
        if (status == PULLING_DOWN) {
            // The header's full height is the mark in this stub, while ultra-ptr's default mark is
            // 1.2 times the header's height.
            return headerView != null && offset >= headerView.getMeasuredHeight();
        }
        return footerView != null && -offset >= footerView.getMeasuredHeight();
    }

    private void release() {
        boolean down = status == PULLING_DOWN;
        if (!overThreshold()) {
            reset(!down);
            return;
        }
        status = down ? REFRESHING : LOADING;
        offset = down ? headerView.getMeasuredHeight() : -footerView.getMeasuredHeight();
        workStart = SystemClock.uptimeMillis();
        requestLayout();
        for (PtrUIHandler handler : handlersOf(!down)) {
            handler.onUIRefreshBegin(this);
        }
        if (down) {
            ptrHandler.onRefreshBegin(this);
        } else {
            ((PtrHandler2) ptrHandler).onLoadMoreBegin(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == contentView) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (headerView != null) {
            headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        }
        if (contentView != null) {
            contentView.layout(0, offset, width, offset + height);
        }
        if (footerView != null) {
            footerView.layout(0, height + offset, width, height + offset + footerView.getMeasuredHeight());
        }
    }
}
