#!/bin/bash
# Opens the AARs that maven-dependency-plugin copied (classes into the class folders) and runs aapt
# to make R for the app and each AAR, plus the resource apk that Robolectric loads.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -e
target="$1"; framework="$2"
open_aars() { # <aar folder> <class folder>
    for dir in "$1"/*/; do
        [ -d "$dir" ] || continue
        name=$(basename "$dir")
        if [ "$1" != "$target/aars" ] && [ -d "$target/aars/$name" ]; then continue; fi
        aar=$(ls "$dir"*.aar 2>/dev/null | head -1)
        [ -n "$aar" ] || continue
        [ -f "$dir/AndroidManifest.xml" ] || unzip -qo "$aar" -d "$dir"
        mkdir -p "$2"
        for jar in "$dir"classes.jar "$dir"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
    done
    return 0
}
open_aars "$target/aars" "$target/classes"
open_aars "$target/test-aars" "$target/test-classes"

res_args=(-S src/main/res)
packages="app.res:app.resources:guide.app:guide.res"
for dir in "$target"/aars/*/; do
    if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
        res_args+=(-S "${dir}res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)
        [ -n "$package" ] && packages="$packages:$package"
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
    -A src/main/assets -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
