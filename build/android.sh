#!/usr/bin/env bash
# The Android steps of the Maven build (there is no Gradle/AGP here), run by maven-antrun-plugin:
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar
#     and libs/*.jar go onto the compile (target/classes) or test (target/test-classes) class path;
#  2. compiles the app's res and the main AARs' res with Debian's aapt into target/resources.ap_
#     (read by Robolectric) and generates the libraries' R classes into target/generated-sources/r;
#  3. writes Robolectric's test_config.properties.
# Usage: android.sh <target dir>
set -euo pipefail
target=$1
base=$(dirname "$target")
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$base/src/main/res")
packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    [ "$scope" = test ] && [ -f "$target/aars/main/$(basename "$aar")" ] && continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # aapt 1 can't read what aapt2 accepts: adjust this copy only.
      if [ -d "$dir/res" ]; then
        case $name in core-splashscreen-*) rm -rf "$dir/res/values-v31" ;; esac
        { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i '/"android:lStar"/d'
        { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
      fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes"
    done
    rm -f "$classes"/META-INF/*.MF "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example
PROPS
