#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aar and links the resources with Debian's aapt.
#   unpack: each AAR into <target>/aar-x/<name>/
#   link:   classes into the class output (test-only AARs into test-classes), R and resources.ap_
set -euo pipefail
step=$1
target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
x=$target/aar-x

if [ "$step" = unpack ]; then
    rm -rf "$x"
    for aar in "$target"/aar/*.aar; do
        name=$(basename "$aar" .aar)
        mkdir -p "$x/$name"
        unzip -qo "$aar" -d "$x/$name"
    done
    exit 0
fi

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
packages=()
for dir in "$x"/*/; do
    name=$(basename "$dir")
    out=$target/classes
    case $name in monitor-*|espresso-idling-resource-*) out=$target/test-classes ;; esac
    jar=$dir/classes.jar
    [ -f "$dir/relocated.jar" ] && jar=$dir/relocated.jar
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    for lib in "$dir"/libs/*.jar; do
        [ -f "$lib" ] && unzip -qo "$lib" -d "$out" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.solriria.driver
PROPS
