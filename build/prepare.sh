#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, antrun "prepare"), from the project's root,
# with the build folder (target) and the list of excluded sources (excluded-sources.txt) as arguments:
#  1. target/main-src = src/main/java less the files that excluded-sources.txt lists;
#  2. each AAR that Maven copied to target/aars is unpacked: its classes onto the class path (target/classes),
#     its res/ handed to aapt;
#  3. Debian's aapt makes R (for the app, com.ss.android.article.pagenewark.business and each AAR's package)
#     and packs the resource file that Robolectric reads (target/resources.ap_);
#  4. com/android/tools/test_config.properties tells Robolectric where that file and the manifest are.
set -euo pipefail
T=${1:-target}
EXCLUDED=${2:-excluded-sources.txt}
APP_PACKAGE=com.ss.android.article.mynews.br
EXTRA_PACKAGES=com.ss.android.article.pagenewark.business
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

# 1. sources
mkdir -p "$T/main-src"
cp -a -u src/main/java/. "$T/main-src/"
excluded=$(mktemp)
if [ -f "$EXCLUDED" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]].*//' -e '/^$/d' "$EXCLUDED" | sort -u > "$excluded"
fi
(cd src/main/java && find . -type f | sed 's#^\./##' | sort) > "$T/sources.all"
(cd "$T/main-src" && find . -type f | sed 's#^\./##' | sort) > "$T/sources.copied"
# drop what is excluded, and what src/main/java no longer holds
{ comm -12 "$T/sources.all" "$excluded"; comm -23 "$T/sources.copied" "$T/sources.all"; } | while read -r f; do
  rm -f "$T/main-src/$f"
done
rm -f "$excluded"

# 2. AARs
# target/classes starts empty each build, so that no class of a file that is now excluded stays behind
rm -rf "$T/classes"
mkdir -p "$T/aar" "$T/classes"
res_args=()
packages="$EXTRA_PACKAGES"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt refuses a format given again to an android: attribute (constraintlayout 2's styleables)
    if [ -d "$dir/res/values" ]; then sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$dir"/res/values/*.xml; fi
    touch "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  fi
done

# 3. resources and R
mkdir -p src/main/res
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rtmp="$T/r-tmp"
rm -rf "$rtmp"; mkdir -p "$rtmp" "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$rtmp" -F "$T/resources.ap_" \
  --custom-package "$APP_PACKAGE" --extra-packages "$packages"
# keep R files whose text did not change untouched, so that Kotlin's incremental build keeps its work
(cd "$rtmp" && find . -name R.java) | while read -r f; do
  mkdir -p "$(dirname "$T/generated-sources/r/$f")"
  cmp -s "$rtmp/$f" "$T/generated-sources/r/$f" || cp "$rtmp/$f" "$T/generated-sources/r/$f"
done
rm -rf "$rtmp"

# 4. Robolectric's test config
mkdir -p "$T/generated-test-resources/com/android/tools"
{
  echo "android_resource_apk=$(cd "$T" && pwd)/resources.ap_"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_custom_package=$APP_PACKAGE"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > "$T/generated-test-resources/com/android/tools/test_config.properties"
