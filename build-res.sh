#!/bin/bash
# Run by Maven at generate-sources: unpacks the aar dependencies that target/aars holds, puts their
# classes into target/classes and their assets beside the app's, and makes R.java (the app, the
# packages whose R the code reads, every library package) and the resource apk that Robolectric
# reads, with Debian's aapt.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/assets
res=(-S src/main/res); pk=(com.pm.model)
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
for a in $t/aars/*.aar; do
  n=$(basename $a .aar); mkdir -p $t/aar/$n
  (cd $t/aar/$n && unzip -qo ../../../$a)
done
for d in $t/aar/*/; do
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar)
  for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && unzip -qo ../../$j); done
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && res+=(-S $d/res)
  [ -d $d/assets ] && cp -r $d/assets/. $t/assets/
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
rm -f $t/classes/META-INF/*.kotlin_module  # newer Kotlin metadata of test aars, which Kotlin 1.7 cannot read
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" -A $t/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$t/assets
android_custom_package=com.peoplemedia.ldsplanet
P
