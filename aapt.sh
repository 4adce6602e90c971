#!/usr/bin/env bash
# Run by Maven in generate-sources: each AAR's classes.jar goes into target/classes, then Debian's aapt makes
# R for the app and every AAR package, and the resource package (resources.ap_) that Robolectric loads.
# Usage: aapt.sh <build directory> <framework-res.apk>
set -e
T="$1"; mkdir -p "$T/classes" "$T/generated-sources/r"; S=""; P=""
for a in "$T"/aars/*.aar; do
  d="${a%.aar}"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I "$2" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${P#:}"
