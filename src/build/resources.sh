#!/usr/bin/env bash
# Builds the resource table that the ids in d.a.Drawables, Layouts and Strings point into, run by
# Maven in process-classes: compiles the res/ of every AAR in target/aar with aapt2 and links
# them, against the android-all jar given as $1, into target/resources.apk, with each id pinned
# to the value its constant holds. Also lays out target/android for the test class path: the
# AARs' classes, R classes of their packages from the same link, and Robolectric's
# com/android/tools/test_config.properties.
set -euo pipefail
android_all=$1
root=$PWD
out=$root/target
rm -rf "$out/aar-unpacked" "$out/aar-res" "$out/android" "$out/r"
mkdir -p "$out/aar-unpacked" "$out/aar-res" "$out/android/com/android/tools" "$out/assets"

# The stable ids come from the classes themselves, so the table cannot drift from them.
for pair in drawable:Drawables layout:Layouts string:Strings; do
    sed -n "s/^ *public static final int \([a-z0-9_]*\) = \(0x[0-9a-f]*\);/d.a:${pair%%:*}\/\1 = \2/p" \
        "src/main/java/d/a/${pair#*:}.java"
done > "$out/stable-ids.txt"

overlays=() packages=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$out/android"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$out/aar-res/$name.zip"
        overlays+=(-R "$out/aar-res/$name.zip")
    fi
done

aapt2 link -o "$out/resources.apk" -I "$android_all" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay --stable-ids "$out/stable-ids.txt" "${overlays[@]}" \
    --java "$out/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d "$out/android" $(find "$out/r" -name R.java)

cat > "$out/android/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
PROPS
