#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by maven-dependency-plugin into $1/aar) into the build, then
# packages src/main/res, src/main/assets and the manifest with Debian's aapt into a resource apk,
# writes R for the app and for each AAR's package, and points Robolectric at the result.
set -euo pipefail
out=$1
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-config/com/android/tools" "$out/aar-x"
res=(-S src/main/res)
pkgs=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-x/$name"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    # Debian's aapt knows ids only in the <item type="id"> form.
    # Debian's framework-res predates android:lStar.
    find "$dir" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && pkgs+=("$pkg")
done
# AARs that only the tests use (Robolectric's androidx.test) go to the test classes.
for aar in "$out"/aar-test/*.aar; do
  [ -f "$out/aar/$(basename "$aar")" ] && continue
  mkdir -p "$out/test-classes"
  unzip -p "$aar" classes.jar > "$out/aar-test/classes.tmp" && unzip -qo "$out/aar-test/classes.tmp" -d "$out/test-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -F "$out/resources.ap_" -m -J "$out/generated-sources/r"
root=$(pwd)
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.sjgzs.tjwstqy
PROPS
