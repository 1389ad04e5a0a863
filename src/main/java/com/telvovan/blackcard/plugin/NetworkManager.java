package com.telvovan.blackcard.plugin;

/**
 * The "NetworkStatus" plugin of the web containers: getConnectionInfo answers the connection type
 * (wifi, 2g/3g/4g, ethernet, none) and later changes are sent while the callback is kept. It is
 * cordova-plugin-network-information 1.3.4, fetched from npm by tools/cordova.sh.
 */
public class NetworkManager extends org.apache.cordova.networkinformation.NetworkManager {
}
