// Stand-in for the component router library (not served): a module's start and stop hooks,
// called by Router.registerComponent / unregisterComponent.
package com.luojilab.component.componentlib.applicationlike;

public interface IApplicationLike {
    void onCreate();

    void onStop();
}
