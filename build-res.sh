#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res and assets gathered),
# runs aapt over the app's and the AARs' resources, and writes the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/assets $T/generated-sources/aapt
mkdir -p $T/aar $T/assets $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.michaelflisar.androknife2
i=0
for a in $(tr ':' ' ' < $T/aars.txt); do
  i=$((i+1)); d=$T/aar/$i
  unzip -qo "$a" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]
  [ -d $d/res ] && res+=(-S $d/res)
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  if [ -s $d/R.txt ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs \
  -J $T/generated-sources/aapt -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.michaelflisar.gotweaks
EOT
