#!/usr/bin/env bash
# Makes the TLS key and certificate of the servers' stand-in (stubs/server) with the JDK's keytool: one
# SAN entry per host name in stubs/server/hosts. The same PKCS12 file is the trust store of the JVM that
# calls the stand-in (-Djavax.net.ssl.trustStore, password changeit).
set -euo pipefail
BASE=$1; OUT=$2; KEYTOOL=$3
HOSTS="$BASE/stubs/server/hosts"
[ "$OUT" -nt "$HOSTS" ] && exit 0
rm -f "$OUT"; mkdir -p "$(dirname "$OUT")"
san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$HOSTS")
"$KEYTOOL" -genkeypair -keystore "$OUT" -storetype PKCS12 -storepass changeit -alias stub-server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" -ext "san=$san" 2>&1
