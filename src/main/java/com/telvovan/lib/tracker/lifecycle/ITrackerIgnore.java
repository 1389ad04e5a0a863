package com.telvovan.lib.tracker.lifecycle;

/**
 * A page (activity or fragment) that returns true is not recorded by the tracker.
 */
public interface ITrackerIgnore {
    boolean isIgnored();
}
