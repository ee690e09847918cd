#!/bin/sh
# Makes R (for $1 and the packages in $2) and target/resources.ap_ with Debian's aapt,
# from src/main/res and the res of each AAR that maven-dependency-plugin copied to target/aar.
set -e
pkg=$1
extra=$2
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=""
for aar in target/aar/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && extra="$extra:$p"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $dir/res"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --custom-package "$pkg" --extra-packages "$extra"
printf 'android_resource_apk=target/resources.ap_\nandroid_custom_package=%s\n' "$pkg" \
    > target/test-classes/com/android/tools/test_config.properties
