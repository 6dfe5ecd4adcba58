#!/bin/sh
# Unpacks the AAR dependencies, puts their classes on the class path and runs aapt over all resources.
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar && mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
S=""; P=""
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
for f in target/testaars/*.aar; do unzip -q -o -p "$f" classes.jar > target/t.jar && unzip -q -o target/t.jar -d target/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay -A src/main/assets -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -F target/resources.ap_
