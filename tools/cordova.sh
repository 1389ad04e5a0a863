#!/usr/bin/env bash
# Fetches Apache Cordova Android 6.1.2 from the npm registry (not committed) and unpacks its
# framework sources, which the build compiles: cordova.sh <build dir>
set -euo pipefail
T=$1; OUT=$T/cordova-src
[ -f "$OUT/org/apache/cordova/CordovaPlugin.java" ] && exit 0
mkdir -p "$T/cordova"
tgz=$T/cordova/cordova-android-6.1.2.tgz
[ -f "$tgz" ] || (cd "$T/cordova" && npm pack cordova-android@6.1.2 --silent >/dev/null)
rm -rf "$OUT" "$T/cordova/package"; mkdir -p "$OUT"
tar xzf "$tgz" -C "$T/cordova" package/framework/src
cp -r "$T/cordova/package/framework/src/." "$OUT/"
