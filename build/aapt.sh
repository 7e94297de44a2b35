#!/usr/bin/env bash
# Unpacks the AARs (classes.jar onto the class path: androidx.test's into the test classes), then generates
# R (final ids) for the app and each AAR, and the resource package Robolectric loads.
# Usage: aapt.sh <dir of .aar files> <target dir> <classes dir> <test classes dir>
set -euo pipefail
aars=$1 target=$2 classes=$3 testClasses=$4
cd "$(dirname "$0")/.."
res=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  dest=$classes
  [[ $(basename "$dir") == monitor || $(basename "$dir") == espresso-idling-resource ]] && dest=$testClasses
  mkdir -p "$dest" && [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
