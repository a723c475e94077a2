#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs into
# target/aar/{main,test}:
#  1. unzips each AAR and puts its classes.jar (and libs/*.jar) on the class path
#     (main AARs -> target/classes, test-only AARs -> target/test-classes)
#  2. runs aapt over src/main/res + every AAR's res/: R.java for the app and each library package
#     (--extra-packages; none for a package whose R is in the tree), and a resources apk with src/main/assets
#  3. writes com/android/tools/test_config.properties so Robolectric finds them
set -euo pipefail
BASE=$1; T=$2; AAPT=${3:-aapt}; FW=${4:-/usr/share/android-framework-res/framework-res.apk}
APP=com.assaabloy.stg.msf.config.android

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework-res.apk not found at $FW: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

shopt -s nullglob
for f in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    # aapt 1 does not know the <id name=".."/> shorthand of newer AARs
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
done
MAIN_AARS=("$T"/aar/main/*/)
TEST_AARS=("$T"/aar/test/*/)
extract_classes() {
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}
for d in "${MAIN_AARS[@]}"; do extract_classes "$d" "$T/classes"; done
for d in "${TEST_AARS[@]}"; do extract_classes "$d" "$T/test-classes"; done

RES=()
[ -d "$BASE/src/main/res" ] && RES+=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && RES+=(-A "$BASE/src/main/assets")
PKGS=()
for d in "${MAIN_AARS[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -f "$BASE/src/main/java/${p//.//}/R.java" ] || PKGS+=("$p")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

GEN=$T/generated-sources/aapt; TMP=$T/aapt-out
rm -rf "$TMP"; mkdir -p "$TMP" "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" -J "$TMP" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
# copy only the R.java files that changed, so an unchanged build does not recompile
(cd "$TMP" && find . -name R.java) | while read -r r; do
  mkdir -p "$GEN/$(dirname "$r")"; cmp -s "$TMP/$r" "$GEN/$r" || cp "$TMP/$r" "$GEN/$r"
done
(cd "$GEN" && find . -name R.java) | while read -r r; do [ -f "$TMP/$r" ] || rm -f "$GEN/$r"; done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS
echo "android-res: ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs, R for $APP:$EXTRA"
