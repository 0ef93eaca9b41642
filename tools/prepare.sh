#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r

unpack() { # aar, classes dir
  local d=$T/aar/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -oq "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -oq "$j" -d "$2"; done
  return 0
}
for a in $T/aar-main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do [ -f $T/aar-main/$(basename "$a") ] || unpack "$a" $T/test-classes; done

res=(-S src/main/res) pkgs=com.melritor.tioappshell
for a in $T/aar-main/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F $T/resources.ap_
# the code holds its own Manifest class with the same permission names
rm -f $T/generated-sources/r/com/zalrevan/shanghui/Manifest.java
