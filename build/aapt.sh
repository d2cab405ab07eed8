#!/bin/bash
# Run by the build (generate-sources): links src/main/res with the res/ of every unpacked AAR
# through Debian's aapt, writes the libraries' R classes and the resource apk Robolectric loads,
# and puts each AAR's classes.jar on the class path (unpacked into target/classes).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res)
pakketten=()
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-config/com/android/tools" "$t/assets"
for pakket in "$t"/aar/*.aar; do
    aar="${pakket%.aar}"
    [ -d "$aar" ] || unzip -qo "$pakket" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes" -x 'META-INF/*'
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    res+=(-S "$aar/res")
    pakketten+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${pakketten[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.apk"
# The app's own R is the checked-in src/main/java/nl/ixrovia/beltonen/R.java.
rm -f "$t/generated-sources/r/nl/ixrovia/beltonen/R.java"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_merged_assets=$PWD/$t/assets
android_custom_package=nl.ixrovia.beltonen
PROPS
