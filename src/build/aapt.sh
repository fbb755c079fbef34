#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs into
# target/aar/ (compile scope) and target/aar-test/ (test-only scope).
set -euo pipefail
cd "$(dirname "$0")/../.."
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  # classes.jar and libs/*.jar -> target/classes (test-only AARs -> target/test-classes)
  out=$T/classes; [[ $a == $T/aar-test/* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
  done
  [[ $a == $T/aar-test/* ]] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")   # app res first = highest priority
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
res+=(-A src/main/assets)
rm -rf $T/classes/META-INF $T/test-classes/META-INF   # only jar manifests / *.version files
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.udaku.special.app
P
