// Stand-in for the Baidu location SDK's option class (not on Maven Central); the app locates with
// AMap and only names this type (locationmodule.ClientOption).
package com.baidu.location;

public class LocationClientOption {
}
