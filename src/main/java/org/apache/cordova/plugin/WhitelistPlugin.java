package org.apache.cordova.plugin;

/**
 * The containers' whitelist (allow-navigation, allow-intent and access of res/xml/config.xml),
 * registered as "WhitelistPlugin": the cordova-plugin-whitelist 1.3.5 plugin that tools/cordova.sh
 * fetches from npm.
 */
public class WhitelistPlugin extends org.apache.cordova.whitelist.WhitelistPlugin {
}
