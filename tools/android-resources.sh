#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar-files on the class path
# (target/classes), then builds the resource apk and the R classes with aapt (v1) from the app's
# manifest, res and assets and each AAR's res. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# Library packages whose R class is read at run time.
PACKAGES=androidx.compose.ui:androidx.core:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel
PACKAGES=$PACKAGES:androidx.savedstate:androidx.activity:androidx.customview.poolingcontainer
PACKAGES=$PACKAGES:androidx.navigation.common:androidx.navigation.runtime:androidx.navigation.compose
PACKAGES=$PACKAGES:androidx.fragment:androidx.startup:androidx.compose.foundation
PACKAGES=$PACKAGES:androidx.compose.material3:androidx.compose.ui.graphics:androidx.compose.ui.test.manifest
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes
res=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads neither <id name="…"/> nor the android:lStar attribute.
    { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0r sed -i 's/<id name=/<item type="id" name=/g'
    { grep -rlZ 'android:lStar' "$d/res" || true; } | xargs -0r sed -i 's/android:lStar/lStar/g'
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay --min-sdk-version 24 --target-sdk-version 35 \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res[@]}" -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $PACKAGES
