#!/bin/sh
# Builds the ot24_sofia stand-in (see ot24_sofia.c) as OUTDIR/libot24_sofia.so, for the machine's
# own architecture. Needs gcc, a JDK and Debian's libsofia-sip-ua-dev.
# Usage: sh stubs/native/ot24_sofia/build.sh OUTDIR
set -e
out=${1:?usage: build.sh OUTDIR}
src=$(dirname "$0")/ot24_sofia.c
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -o "$out/libot24_sofia.so" "$src" \
	-I"$jdk/include" -I"$jdk/include/linux" \
	$(pkg-config --cflags sofia-sip-ua) $(pkg-config --libs sofia-sip-ua) -lpthread
