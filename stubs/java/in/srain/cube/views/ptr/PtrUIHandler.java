// Stand-in for the pull-to-refresh library (load-more fork, not served): a view that follows the
// pull (a header for refresh, a footer for loading more).
package in.srain.cube.views.ptr;

public interface PtrUIHandler {
    /** Back at rest. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The pull went far enough and was released: refreshing or loading. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /** While pulling: whether releasing now would start refreshing or loading. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, boolean overThreshold);
}
