#!/usr/bin/env bash
# Builds the JNI stand-ins in stubs/native into target/native/lib<Name>.so (the build runs it after
# compiling (compile phase); javac -h has written the headers into target/native/include).
# Usage: bin/native.sh [JAVA_HOME]   (the pom passes ${java.home})
set -euo pipefail
cd "$(dirname "$0")/.."
JH=${1:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
[ -f "$JH/include/jni.h" ] || JH=$(dirname "$JH")
OUT=target/native; SRC=stubs/native
mkdir -p "$OUT"
CFLAGS=(-shared -fPIC -O2 -Wall -Werror=implicit-function-declaration -I"$JH/include" -I"$JH/include/linux" -I"$OUT/include" -I"$SRC")
# library name: C file(s), libraries
build() {
  local name=$1; shift
  gcc "${CFLAGS[@]}" -o "$OUT/lib$name.so" "$@"
}
build CGCAPIJNI      $SRC/CGCAPIJNI.c $SRC/pkcs_util.c -lcrypto
build CGGPKICryptJNI $SRC/CGGPKICryptJNI.c $SRC/pkcs_util.c -lcrypto
build TWCAPKCS11JNI  $SRC/TWCAPKCS11JNI.c $SRC/pkcs_util.c -lcrypto
build ICCDFCLIENT    $SRC/ICCDFCLIENT.c
build AresPKIJNI     $SRC/AresPKIJNI.c
build AresOCSPJNI    $SRC/AresOCSPJNI.c
