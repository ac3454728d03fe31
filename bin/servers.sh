#!/usr/bin/env bash
# Starts the servers on loopback (README "Running the programs"): the database, the
# project's web app with the stand-ins' web app in one Jetty (http 8080, https 8443, and 80 for
# the monitor's probe of gazette.example), and the stand-in servers beside it. Ctrl-C stops all.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
[ -f target/keys/server.jks ] || bash bin/make-keys.sh
# the demo member's software certificate (stubs/data/members.txt: A123456789, serial 01314E), password 1234
if [ ! -f target/keys/A123456789.pfx ]; then
  openssl req -utf8 -x509 -newkey rsa:2048 -nodes -days 3650 -set_serial 0x01314E \
    -subj "/C=TW/O=TIPO Test CA/OU=Test Unit/CN=A123456789-王小明" \
    -keyout target/keys/A123456789.key -out target/keys/A123456789.crt 2>/dev/null
  openssl pkcs12 -export -in target/keys/A123456789.crt -inkey target/keys/A123456789.key \
    -out target/keys/A123456789.pfx -passout pass:1234
fi
bash bin/db.sh
mysql --default-character-set=utf8mb4 < stubs/data/s200_mails.sql
mkdir -p /var/tipo/050_dmz/mail /var/tipo/050_dmz/log
CP="target/classes:$(cat target/classpath.txt)"
PIDS=()
trap 'kill "${PIDS[@]}" 2>/dev/null || true' EXIT
# stand-in servers (one line each)
java @bin/jvm.options -cp "$CP" stubs.s020.RpcServer 8090 & PIDS+=($!)
java @bin/jvm.options -cp "$CP" stubs.s030.SessionServer 7070 & PIDS+=($!)
java @bin/jvm.options -cp "$CP" stubs.s020.CorbaAgentServer 1050 & PIDS+=($!)
# the web apps (foreground)
java @bin/jvm.options -cp "$CP" stubs.server.JettyServers
