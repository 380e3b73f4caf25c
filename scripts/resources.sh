#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: support-library classes onto the class path,
# res/ plus values/public.xml (ids pinned to R.java's values), the class R and the resource package
# that Robolectric reads through test_config.properties.
set -euo pipefail
T=${1:-target}
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/classes"
for a in "$T"/aar/*.aar; do
  [ -e "$a" ] || continue
  unzip -p "$a" classes.jar > "$T/aar/classes.jar" && unzip -qo "$T/aar/classes.jar" -d "$T/classes"
done
rm -rf "$T/res" && cp -r src/main/res "$T/res"
java scripts/PublicIds.java src/main/java/com/beltato/client/R.java "$T/res" > "$T/res/values/public.xml"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S "$T/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
# src/main/java holds the first commit's R.java, which javac leaves out: the class comes from here.
javac -nowarn -d "$T/classes" "$T/generated-sources/r/com/beltato/client/R.java"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.beltato.client\n' \
  "$(cd "$T" && pwd)/app.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
