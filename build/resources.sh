#!/bin/bash
# Build step (generate-sources): puts each AAR's classes on the class path (target/classes),
# links src/main/res with the AARs' resources through Debian's aapt into R sources and a
# resource apk, and writes the test_config.properties that tells Robolectric where they are.
# With two arguments (R folder, apk) it only links, into those: build/compilable.py does so.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
RDIR=${1:-$T/generated-sources/r}
APK=${2:-$T/resources.ap_}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar "$RDIR" $T/test-classes/com/android/tools
# R packages that the code imports, besides the manifest's own
PACKAGES=com.dalneno.corelib:com.dalneno.foregroundpaper:com.dalneno.videomaker:com.dalneno.adlib:com.dalneno.felinkadsdk:com.dalneno.felinksdk:com.dalneno.videopaper.chat:com.dalneno.videopaper.plugin.lib:com.draralio.sdk.ui:com.nd.hilauncherdev.dynamic:com.dian91.account:cn.com.nd.s:video.plugin.felink.com.lib_videodetail:video.plugin.felink.com.lib_wallpaperservice
RES=(-S src/main/res)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ $# = 0 ]; then
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK -J "$RDIR" -F "$APK" --extra-packages "$PACKAGES"
[ $# = 0 ] || exit 0
ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_custom_package=com.dalneno.videopaper
PROPS
