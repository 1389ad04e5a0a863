#!/usr/bin/env bash
# Builds the native stand-in stubs/native/NetSecurity.c into <build dir>/native/libNetSecurity.so,
# with the netsecurity.* values of src/main/assets/server.properties compiled in.
#   native.sh <basedir> <build dir>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2/native
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
SETTINGS=$BASE/src/main/assets/server.properties
value() { (grep -E "^netsecurity\.$1=" "$SETTINGS" || true) | head -1 | cut -d= -f2- | tr -d '\r'; }
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -o "$OUT/libNetSecurity.so" "$BASE/stubs/native/NetSecurity.c" \
  -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -DNS_PUBLIC_KEY="\"$(value publicKey)\"" -DNS_SECRET_KEY="\"$(value secretKey)\"" \
  -DNS_ACCESS_TOKEN_TAG="\"$(value accessTokenTag)\"" -DNS_ACCESS_TOKEN_SIGN="\"$(value accessTokenSign)\"" \
  -DNS_APP_ID="\"$(value appId)\"" -DNS_SECRET="\"$(value secret)\"" \
  -DNS_SSL_CERTIFICATE_PSD="\"$(value sslCertificatePsd)\""
