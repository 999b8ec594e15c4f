#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into the class folders, resources
# beside them) and has Debian's aapt build target/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(-S src/main/res -S stubs/res)
packages=com.google.android.gms.ads
unpack() { # aar, class folder
    local dir=target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    mkdir -p "$2" && [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2"
    unpacked=$dir
}
for aar in target/aar/main/*.aar; do
    unpack "$aar" target/classes
    if [ -d "$unpacked/res" ]; then
        # aapt1 rejects the short form <id name="x"/>
        find "$unpacked/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$unpacked/res")
    fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -1)
done
for aar in target/aar/test/*.aar; do
    unpack "$aar" target/test-classes
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -F target/resources.ap_ -J target/generated-sources/r --extra-packages "$packages"
