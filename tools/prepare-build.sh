#!/usr/bin/env bash
# Run by the build (generate-sources): puts the unpacked AARs' classes on the class path, makes R
# with Debian's aapt, and points Robolectric at the packaged resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res_args=(-S src/main/res)
[ -d stubs/res ] && res_args+=(-S stubs/res)
pkgs=(com.tencent.qcloud.exyj.uikit com.iwf.photopicker)
for a in $T/aar-files/*.aar; do
  name=$(basename "$a" .aar)
  d=$T/aar/$name
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  dest=$T/classes
  [ "$name" = monitor ] && dest=$T/test-classes
  if [ ! -e "$d/.unpacked" ]; then
    unzip -qo "$d/classes.jar" -d "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$dest"; done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tencent.qcloud.exyj
PROPS
