#!/bin/sh
# Makes R.java for the app package and for every AAR package (one consistent id space) and a
# binary resource table that Robolectric reads, with Debian's aapt (apt-get install aapt
# android-framework-res). Needs the AARs unpacked by aar.groovy (target/aar/*/*/).
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
OUT=$T/r
rm -rf "$OUT" "$T/generated-sources/r"; mkdir -p "$OUT" "$T/generated-sources/r"
RES_ARGS="-S src/main/res"
PKGS=""
for d in "$T"/aar/*/*/; do
  [ -d "$d/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  n=$(basename "$d")
  mkdir -p "$OUT/res/$n"; cp -r "$d/res/." "$OUT/res/$n/"
  # aapt1 does not know aapt2's <id name=".."/> shorthand
  find "$OUT/res/$n" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  # Debian's framework-res.apk is API 29: drop attributes added later (android:lStar, API 31)
  find "$OUT/res/$n" -name '*.xml' -exec sed -i -E -e '/<attr name="android:lStar"[^>]*\/>/d' -e 's/ android:lStar="[^"]*"//g' {} +
  RES_ARGS="$RES_ARGS -S $OUT/res/$n"
  PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml $RES_ARGS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$OUT/resources.ap_" > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log"; exit 1; }
# Robolectric's binary resources: the table and manifest made here
mkdir -p "$OUT/config/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$OUT/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$OUT/config/com/android/tools/test_config.properties"
