// Stand-in for the pull-to-refresh library (a load-more fork of ultra-ptr, not served): decides
// whether the content may be pulled down, and starts the refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
