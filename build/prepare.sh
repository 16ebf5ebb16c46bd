#!/usr/bin/env bash
# Build helper run by Maven at generate-sources (see pom.xml):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
#     target/classes (main) or target/test-classes (test-only AARs), their resources are made
#     readable for Debian's aapt (v1);
#  2. runs aapt against Debian's framework-res.apk to build target/app.ap_ (the app's resources
#     with every library's) and the R classes of the app and of each library;
#  3. writes Robolectric's test_config.properties pointing at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp"

# 1. AARs
test_only=" monitor espresso-idling-resource "
packages=()
resargs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/classes"
  base=${name%-*}
  [[ "$test_only" == *" $base "* ]] && dest="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$dest"; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$T/aar-res/$name"
    resargs+=(-S "$T/aar-res/$name")
  fi
done
# Debian's aapt knows the framework of API 29: drop what it can't read.
find "$T/aar-res" -type d -name '*-v3[0-9]*' -prune -exec rm -rf {} +
find "$T/aar-res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
  -e 's|[[:space:]]*android:lStar="[^"]*"||g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
  -e '/<attr name="lStar"[^>]*\/>/d'

# 2. resources and R
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'app' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${resargs[@]}" \
  --custom-package app --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

# 3. Robolectric's view of the app
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=app
PROPS
