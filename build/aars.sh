#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied every AAR of the tree to target/aar-files/.
#  - unzips each to target/aar/<artifactId>-<version>/
#  - puts each AAR's classes.jar (and libs/*.jar) into target/classes (on the compile and test class path)
#  - runs aapt over app res + every AAR res -> R.java for the app and each AAR package, and a resources .ap_
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1; TARGET=$2
APP_PKG=com.ixbetia.cot.googleplay
FW=/usr/share/android-framework-res/framework-res.apk
AAR=$TARGET/aar
GEN=$TARGET/generated-sources/r
mkdir -p "$TARGET/classes" "$GEN" "$TARGET/test-classes/com/android/tools"

rm -rf "$AAR"; mkdir -p "$AAR"
for f in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$AAR/$n"; unzip -qo "$f" -d "$AAR/$n"
done

res_args=(); asset_args=(); pkgs=()
for d in "$AAR"/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -I "$FW" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aars.sh: $(ls -d "$AAR"/*/ | wc -l) AARs, R for: $APP_PKG:$extra"
