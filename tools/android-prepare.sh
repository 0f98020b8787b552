#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AAR dependencies on the class path
# (unpacked into target/classes, Robolectric's androidx.test AARs into target/test-classes) and runs aapt,
# which makes the R classes (target/generated-sources/r) and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}   # the build folder (Maven's project.build.directory)
EX=$T/aar-exploded
GEN=$T/generated-sources/r
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$EX" "$T/classes" "$T/test-classes" "$GEN"

unpack() { # $1 aar folder, $2 classes folder
  find "$T/aars/$1" -name '*.aar' | sort | while read -r aar; do
    d="$EX/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)"
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
      done
      touch "$d/.done"
    fi
    echo "$d"
  done
}
unpack main "$T/classes" > "$T/aar-main.list"
unpack test "$T/test-classes" > /dev/null

# Robolectric reads the manifest and the resource package through this file on the test class path.
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.tortelin\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd "$T" && pwd)/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"

stamp=$T/aapt.stamp
if [ -f "$stamp" ] && [ -f "$T/resources.ap_" ] && \
   [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets "$T/aar-main.list" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi

args=(); pkgs=com.tortelin.framework
while read -r d; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done < "$T/aar-main.list"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  "${assets[@]}" --extra-packages "$pkgs" -I "$FRAMEWORK_RES" -F "$T/resources.ap_"
touch "$stamp"
