#!/usr/bin/env bash
# Fetches Apache Cordova Android 6.1.2 and the plugins the app builds on (whitelist, network
# information, contacts, save image gallery, and their compat helper) from the npm registry (not committed) and
# unpacks their Java sources, which the build compiles:
#   cordova.sh <build dir>
# The app's plugins use three members of the vendor's CordovaPlugin (mActivity, mContext,
# checkParamVaild): they are added to the fetched CordovaPlugin.java here.
set -euo pipefail
T=$1; OUT=$T/cordova-src
grep -q checkParamVaild "$OUT/org/apache/cordova/CordovaPlugin.java" 2>/dev/null && exit 0
mkdir -p "$T/cordova"
fetch() { # npm package, version, folder in the tarball, target package folder
  tgz=$T/cordova/$1-$2.tgz
  [ -f "$tgz" ] || (cd "$T/cordova" && npm pack "$1@$2" --silent >/dev/null)
  rm -rf "$T/cordova/package"; tar xzf "$tgz" -C "$T/cordova" "package/$3"
  mkdir -p "$OUT/$4"; cp -r "$T/cordova/package/$3/." "$OUT/$4/"
}
rm -rf "$OUT"
fetch cordova-android 6.1.2 framework/src .
fetch cordova-plugin-whitelist 1.3.5 src/android org/apache/cordova/whitelist
fetch cordova-plugin-network-information 1.3.4 src/android org/apache/cordova/networkinformation
fetch cordova-plugin-compat 1.2.0 src/android org/apache/cordova
fetch cordova-plugin-contacts 2.3.1 src/android org/apache/cordova/contacts
fetch cordova-plugin-save-image-gallery 0.0.26 src/android com/agomezmoron/saveImageGallery
sed -i -e 's/^    private String serviceName;$/&\
    protected android.app.Activity mActivity;\
    protected android.content.Context mContext;\
\
    \/** false, after answering an error, when args has fewer than count values *\/\
    public boolean checkParamVaild(JSONArray args, int count, CallbackContext callbackContext) {\
        if (args != null \&\& args.length() >= count) return true;\
        callbackContext.error("Exception: please input at least " + count + " args");\
        return false;\
    }/' \
  -e 's/^        this.cordova = cordova;$/&\
        this.mActivity = cordova.getActivity();\
        this.mContext = mActivity;/' "$OUT/org/apache/cordova/CordovaPlugin.java"
grep -q checkParamVaild "$OUT/org/apache/cordova/CordovaPlugin.java"
