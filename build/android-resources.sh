#!/bin/sh
# Unpacks the support library's AARs (their classes into target/classes, their resources beside)
# and runs aapt over the app's and the AARs' resources: com.mirelor.R, the AARs' R classes and
# target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/assets
S=""
P=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S="$S -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    P="$P:$pkg"
  fi
done
P=${P#:}
A=""
[ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ ${P:+--extra-packages $P}
