package org.apache.cordova.plugin;

import org.apache.cordova.CordovaPlugin;

/**
 * Holds the container's IToolBarStrategy; the page has no tool bar action yet, so every action is
 * reported as unknown.
 */
public class ToolBarPlugin extends CordovaPlugin {
    private IToolBarStrategy toolBarStrategy;

    public void setToolBarStrategy(IToolBarStrategy toolBarStrategy) {
        this.toolBarStrategy = toolBarStrategy;
    }
}
