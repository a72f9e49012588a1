#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars, puts their classes on the class path
# (target/classes), and compiles the app's and the AARs' resources with Debian's aapt into
# com.pridelio.limpet.R (final ids) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/assets

unpack() { # aar-file dest-dir classes-dir
  local name; name=$(basename "$1" .aar)
  local d=$T/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$1" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$3"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  return 0
}
for a in $T/aars/*.aar; do unpack "$a" "$T/aar" "$T/classes"; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/aar" "$T/test-classes"; done

# resources: the app's own first, then each AAR's (androidx res left out: they clash with support 28)
RES=(-S src/main/res)
PKGS=()
for a in $T/aars/*.aar; do
  name=$(basename "$a" .aar); d=$T/aar/$name
  case "$name" in androidx.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done
rm -rf $T/assets && mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for a in $T/aars/*.aar; do d=$T/aar/$(basename "$a" .aar); [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  "${RES[@]}" -A $T/assets -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pridelio.limpet
PROPS
