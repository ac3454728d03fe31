#!/usr/bin/env bash
# Starts the 050 desktop client from its install root (001_tipo/client, its working directory),
# with the stand-ins of stubs/ for the programs it calls (PDF viewer, hh). Build first (mvn package
# or verify); it needs a display (README: under xvfb-run).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
[ -f target/classpath.txt ] || mvn -B -ntp -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cd 001_tipo/client
mkdir -p Signature Send Sending Backup Delete Log Mail MailZip Temp Import Export Transfer work/pfx
export PATH="$ROOT/stubs/bin:$PATH"
export XDG_DATA_DIRS="$ROOT/stubs/xdg:${XDG_DATA_DIRS:-/usr/local/share:/usr/share}"
exec java @"$ROOT/bin/jvm.options" -Djava.library.path="$ROOT/target/native" -Djdk.net.hosts.file="$ROOT/bin/hosts" \
  -cp "$ROOT/target/classes:$(cat "$ROOT/target/classpath.txt")" tipo.s050.ui.MainFrame "$@"
