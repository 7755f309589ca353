#!/usr/bin/env bash
# Build step run by the pom (maven-antrun-plugin) in generate-sources. Maven cannot put an AAR on a
# class path, so this unpacks the AARs that copy-dependencies left in target/aars, puts their
# classes into target/classes (main) or target/test-classes (test only), compiles the resources with
# Debian's aapt into R.java and a resource APK, and tells Robolectric where they are.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpack AAR_FILE CLASSES_DIR: the AAR into $unpacked/<name>, its jars into CLASSES_DIR.
unpack() {
    local dir=$unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

res=(-S src/main/res)
packages=com.welrilor.xplayerservice
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$unpacked/$(basename "$aar" .aar)
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$package
    # androidx's attributes clash with the support libraries' ones; its R comes from their table.
    case $(basename "$aar") in androidx.*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" -F "$target/resources.apk" \
    --extra-packages "$packages"
# The app keeps its own com.bellavex.Manifest for the permission it declares.
rm -f "$target/generated-sources/r/com/bellavex/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.bellavex
EOF
