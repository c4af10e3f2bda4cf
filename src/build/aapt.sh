#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put the AARs in $AAR/main, $AAR/test).
#  - explodes each AAR
#  - compiles app res + every AAR's res with aapt against framework-res.apk (API 29) -> resources.ap_
#  - writes R.java for the app package and every AAR package (--extra-packages)
#  - puts each AAR's classes.jar content on the classpath (main AARs -> target/classes,
#    test-only AARs -> target/test-classes)
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1 TARGET=$2 AAR=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
APK=$TARGET/resources.ap_
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$CFG" "$AAR/exploded"; mkdir -p "$GEN" "$CFG" "$TARGET/classes" "$TARGET/test-classes"

explode() { # $1 = x.aar -> prints exploded dir
  local dir="$AAR/exploded/$(basename "$1" .aar)"
  mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  echo "$dir"
}
classes_to() { # $1 = exploded dir, $2 = destination classes dir
  [ -f "$1/classes.jar" ] && (cd "$2" && jar xf "$1/classes.jar" && rm -f META-INF/MANIFEST.MF) || true
}

res_args=() pkgs=()
for f in "$AAR"/main/*.aar; do
  d=$(explode "$f")
  classes_to "$d" "$TARGET/classes"
  if [ -d "$d/res" ]; then
    # aapt (v1) does not understand the aapt2 shorthand <id name="x"/> (lifecycle, savedstate AARs)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for f in "$AAR"/test/*.aar; do
  [ -e "$f" ] || continue
  classes_to "$(explode "$f")" "$TARGET/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$APK"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$pkg
EOF
