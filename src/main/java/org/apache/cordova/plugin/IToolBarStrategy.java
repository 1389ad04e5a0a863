package org.apache.cordova.plugin;

/**
 * A container that ToolBarPlugin serves. The page asks it for nothing yet.
 */
public interface IToolBarStrategy {
}
