#!/usr/bin/env bash
# Builds the native stand-in stubs/native/emoji-jni.c into <build dir>/native/libemoji-jni.so for the JVM that runs
# the app (its JNI headers come from the given Java home).
set -euo pipefail
t=${1:-target}; jh=${2:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
inc=$jh/include; [ -f "$inc/jni.h" ] || inc=$(dirname "$jh")/include
mkdir -p "$t/native"
cc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -o "$t/native/libemoji-jni.so" stubs/native/emoji-jni.c
