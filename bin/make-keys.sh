#!/usr/bin/env bash
# Makes the keys the programs open, once (the build runs it; files already there are kept):
#  target/keys/server.jks              the servers' TLS key pair (CN=localhost), alias "server"
#  target/keys/ipo.p12                 the receiving side's encryption key pair, alias "ipo"
#  001_tipo/client/work/.keystore      the client's truststore: the TLS certificate, alias "050"
#  001_tipo/client/work/ipo.jks        the encryption certificate, alias "ipo" (certificate.path)
#  001_tipo/client/work/tipo_2012.B64.cer  the same certificate, Base64
# Every keystore password is the one the code names: KEYSTORE_PASSWORD.
set -euo pipefail
cd "$(dirname "$0")/.."
PASS=KEYSTORE_PASSWORD
K=target/keys; W=001_tipo/client/work
mkdir -p "$K" "$W"
[ -f "$W/.keystore" ] && [ -f "$W/ipo.jks" ] && [ -f "$K/server.jks" ] && exit 0
rm -f "$K"/* "$W/.keystore" "$W/ipo.jks" "$W/tipo_2012.B64.cer"
keytool -genkeypair -noprompt -keystore "$K/server.jks" -storetype JKS -storepass $PASS -keypass $PASS \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost, O=TIPO, C=TW" \
  -ext san=dns:localhost,ip:127.0.0.1
keytool -exportcert -keystore "$K/server.jks" -storepass $PASS -alias server -file "$K/server.cer"
keytool -importcert -noprompt -keystore "$W/.keystore" -storetype JKS -storepass $PASS -alias 050 -file "$K/server.cer"
keytool -genkeypair -noprompt -keystore "$K/ipo.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS \
  -alias ipo -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=TIPO 050 Receiving, O=TIPO, C=TW"
keytool -exportcert -rfc -keystore "$K/ipo.p12" -storepass $PASS -alias ipo -file "$K/ipo.pem"
keytool -importcert -noprompt -keystore "$W/ipo.jks" -storetype JKS -storepass $PASS -alias ipo -file "$K/ipo.pem"
grep -v -- '-----' "$K/ipo.pem" | tr -d '\n' > "$W/tipo_2012.B64.cer"
