#!/usr/bin/env bash
# Starts the app as a user would, under Robolectric (README, "Run the app"):
#   tools/run-app.sh [steps file]
# Prints, after the start and after each step, the current activity, its visible texts, dialogs and
# toasts; on x86_64 also writes a PNG of the screen to target/screens/ (no native graphics on Arm).
set -euo pipefail
cd "$(dirname "$0")/.."
steps=${1:+$(realpath "$1")}
graphics=""
case "$(uname -m)" in x86_64|amd64) graphics="-Drobolectric.graphicsMode=NATIVE --add-opens=java.base/java.io=ALL-UNNAMED" ;; esac
exec mvn -B -ntp test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsteps="${steps}" -Drunner.args="$graphics"
