#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, with the bucket stand-in (stubs/server)
# serving stubs/bucket over HTTPS on 127.0.0.1:443 for storage.googleapis.com.
set -euo pipefail
cd "$(dirname "$0")/.."
stub=target/stub-server
mkdir -p "$stub"
if [ ! -f "$stub/trust.p12" ]; then
  keytool -genkeypair -alias bucket -keyalg RSA -keysize 2048 -validity 3650 -dname CN=storage.googleapis.com \
    -ext SAN=dns:storage.googleapis.com -storetype PKCS12 -keystore "$stub/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias bucket -keystore "$stub/server.p12" -storepass changeit -file "$stub/bucket.cer"
  keytool -importcert -noprompt -alias bucket -file "$stub/bucket.cer" -storetype PKCS12 -keystore "$stub/trust.p12" -storepass changeit
fi
echo "127.0.0.1 storage.googleapis.com" > "$stub/hosts"
java stubs/server/BucketServer.java 443 "$stub/server.p12" changeit stubs/bucket > "$stub/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 50); do grep -q serving "$stub/server.log" && break; sleep 0.2; done
mvn -B test "$@" -Dserver.argLine="-Djdk.net.hosts.file=$PWD/$stub/hosts -Djavax.net.ssl.trustStore=$PWD/$stub/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
