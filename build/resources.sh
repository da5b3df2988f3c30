#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class paths, and has
# Debian's aapt make the R classes and the resource package that Robolectric loads.
# Usage (from the project root, run by the build): bash build/resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
mkdir -p target/classes target/test-classes target/generated-sources/r

unpack() { # $1: folder of AARs, $2: class folder their classes.jar go into
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        if [ ! -d "$dir" ]; then
            unzip -qo "$aar" -d "$dir"
            if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" || [ $? -eq 1 ]; fi  # 1: a warning, such as an empty jar
        fi
    done
}
unpack target/aars target/classes
unpack target/test-aars target/test-classes

res=(-S src/main/res)
packages=()
for dir in target/aars/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# R is only made again when the resources or the libraries change: it is large to compile.
if [ -f target/r.stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml target/aars -newer target/r.stamp | head -n 1)" ]; then
    exit 0
fi
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -J target/generated-sources/r --custom-package com.pay.zero \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/app-resources.ap_ "${res[@]}"
javac --release 8 -nowarn -d target/classes $(find target/generated-sources/r -name R.java)
touch target/r.stamp
