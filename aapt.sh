#!/bin/bash
# Unpacks the aars that Maven copied into the class folders, then makes R (into $1) and the
# resource package that Robolectric loads with aapt.
set -e
cd "$(dirname "$0")"
top=$(pwd); t=$top/target; rdir=$1
res=(); pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
for a in $t/test-aars/*.aar; do
  unzip -p "$a" classes.jar > "$t/test.jar"
  unzip -qo "$t/test.jar" -d "$t/test-classes"
done
rm -f "$t/test.jar"
mkdir -p "$rdir" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$rdir" -F "$t/rendator.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/rendator.ap_
android_custom_package=com.rendator
END
