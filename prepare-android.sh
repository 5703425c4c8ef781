#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that the dependency plugin copied to target/aar,
# puts their classes.jar on the class path (Robolectric's own, androidx.*, on the test one), makes
# R.java and the compiled resources with aapt, and tells Robolectric where these are.
set -e
cd "$(dirname "$0")"
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case $(basename "$aar") in
        androidx.*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar")
    fi
done

support=$target/aar/com.android.support
mkdir -p "$target/generated-sources/r"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$support.appcompat-v7-28.0.0/res" -S "$support.support-compat-28.0.0/res" \
    -S "$support.coordinatorlayout-28.0.0/res" -S "$support.recyclerview-v7-28.0.0/res" \
    --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=com.myapp.Autumn.WallpaperHD
PROPERTIES
