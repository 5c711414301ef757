#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars (the app's) and target/test-aars
# (Robolectric's, such as androidx.test:monitor): unpacks them, puts their classes on the class path or the
# test class path, and makes, in one aapt call, R for the app and for every library, and the resource table
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=()
packages=()
unpack() {
    unzip -qo "$1" -d "${1%.aar}"
    [ ! -f "${1%.aar}/classes.jar" ] || unzip -qo "${1%.aar}/classes.jar" -d "$2"
}
for file in "$out"/test-aars/*.aar; do
    unpack "$file" "$out/test-classes"
done
for file in "$out"/aars/*.aar; do
    unpack "$file" "$out/classes"
    aar="${file%.aar}"
    [ ! -d "$aar/res" ] || res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
