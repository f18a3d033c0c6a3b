#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# copied every AAR to target/aar-files/ and Jetify.java rewrote them to target/aar-jetified/.
# Unzips each to target/aars/<groupId>.<artifactId>-<version>/, then
#  1. copies each AAR's classes.jar (+ libs/*.jar) into target/classes
#  2. links app res + every AAR's res with aapt (v1) against framework-res.apk:
#     target/android/resources.ap_  (resources.arsc + binary manifest + compiled xml)
#     target/generated-sources/r/**/R.java for the app and every library package that has resources
set -euo pipefail
BASE=$1; TARGET=$2; FW=$3
AARS=$TARGET/aars; OUT=$TARGET/android; GEN=$TARGET/generated-sources/r
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT" "$GEN" "$TARGET/classes"

if [ ! -f "$FW" ]; then echo "missing $FW: apt-get install -y aapt android-framework-res" >&2; exit 1; fi

rm -rf "$AARS"; mkdir -p "$AARS"
for f in "$TARGET"/aar-jetified/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$AARS/$n"; unzip -qo "$f" -d "$AARS/$n"
done
# aapt v1 does not know aapt2's short <id name="x"/> form: rewrite to <item type="id" name="x"/>
grep -rl --include='*.xml' '<id ' "$AARS"/*/res/values* 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
res_args=(); pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" com.example.threelibrary | sort -u | paste -sd: -)

cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  "${assets[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
# drop the copies so a later build without 'clean' cannot link AARs of a dependency removed from the pom
rm -rf "$TARGET/aar-files" "$TARGET/aar-jetified"
