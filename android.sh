#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path, and runs Debian's aapt to make R for the app
# and for every library package, plus the resource apk and test_config.properties for Robolectric.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
X=$T/aar/unpacked
GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/ids/values"

# $1 the AAR, $2 where its classes go
unpack() {
    local d=$X/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    return 0
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# aapt 1 reads neither aapt2's <id name=.../> nor a format on an android: attribute, and material uses ids
# before declaring them: every id of the libraries' R.txt is declared in one values file.
RES=(-S src/main/res)
PACKAGES=()
for d in "$X"/*/; do
    [ -f "$T/aar/main/$(basename "$d").aar" ] || continue
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} +
        RES+=(-S "$d/res")
        PACKAGES+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    for a in "$T"/aar/main/*.aar; do cat "$X/$(basename "$a" .aar)/R.txt"; done 2>/dev/null | awk '$1 == "int" && $2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > "$T/ids/values/ids.xml"
RES+=(-S "$T/ids")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -J "$GEN" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lanvator.mehndi.designs
EOF
