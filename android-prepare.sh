#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the classes of the AARs on the class paths (Maven puts no
# AAR there), packages the manifest, resources and assets with Debian's aapt into one resource apk
# with R.java for the app and for each AAR that has resources, points Robolectric at that apk, and
# compiles the bfkey stand-in from stubs/native.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"
res_dirs=()
packages=()
for scope in main test; do
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for aar in "$T/aars/$scope"/*.aar; do
        dir=$T/aar-x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: the jar holds nothing but META-INF
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
        done
        if [ "$scope" = main ] && [ -n "$(find "$dir/res" -type f 2>/dev/null | head -n 1)" ]; then
            res_dirs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --no-crunch --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=avatar.q.avatar.animefactory
PROPS
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" stubs/native/bfkey.c -o "$T/native/libbfkey.so"
