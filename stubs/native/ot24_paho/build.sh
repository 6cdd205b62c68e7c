#!/bin/sh
# Builds libot24_paho.so, the stand-in for the operator's native MQTT library, into OUTDIR
# (default target/native). Needs gcc, a JDK and Debian's libpaho-mqtt-dev.
set -e
here=$(dirname "$0")
out=${1:-target/native}
java_home=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall \
	-I"$java_home/include" -I"$java_home/include/linux" \
	-o "$out/libot24_paho.so" "$here/ot24_paho.c" \
	-lpaho-mqtt3c -lpthread
