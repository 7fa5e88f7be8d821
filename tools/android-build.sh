#!/usr/bin/env bash
# Android part of the Maven build, run in generate-sources:
# unpacks the aar dependencies that Maven copied to $B/aars (classes into $B/classes, resources kept),
# makes R for the app, each library package and com.zalrobex.sdk.core with Debian's aapt, and
# packages resources and manifest for Robolectric (com/android/tools/test_config.properties).
set -eu
B=$1
FRAMEWORK=$2
ROOT=$(pwd)
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/robolectric"
res_args=(-S "$ROOT/src/main/res")
packages=com.zalrobex.sdk.core
for aar in "$B"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$B/classes" 
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d "$B/classes" ; done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
  --extra-packages "$packages" -J "$B/generated-sources/r" -F "$B/robolectric/resources.ap_"
mkdir -p "$B/classes/com/android/tools"
cat > "$B/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$B/robolectric/resources.ap_
android_custom_package=com.torrotec.afriquemedia
PROPS
