#!/bin/bash
# Unpacks every AAR (classes into target/classes, resources kept per AAR) and links the resources
# of the app, the stand-ins and the AARs with Debian's aapt into R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")"
ROOT=$(cd .. && pwd)
T=target
mkdir -p $T/classes $T/generated-sources/r $T/classes/com/android/tools
RES=(-S "$ROOT/src/main/res")
for d in "$ROOT"/stubs/*/res; do [ -d "$d" ] && RES+=(-S "$d"); done
PKGS=()
for d in "$ROOT"/stubs/*/res; do
  [ -f "$d/../package" ] && PKGS+=("$(cat "$d/../package")")
done
for aar in $T/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.lansarix.heimao
PROPS
