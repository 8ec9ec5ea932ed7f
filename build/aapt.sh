#!/bin/sh
# Android resources for the Maven build: unpacks each AAR that Maven copied to target/aars, puts its
# classes on the class path (target/classes), and runs Debian's aapt over the app's res and every
# AAR's res. aapt writes R.java for the manifest package, for every other R package that the code
# imports, and for each AAR's package, plus the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $T/aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
done
# aapt 1 does not know the <id name="x"/> form of aapt 2.
for v in $T/aar/*/res/values/values.xml; do
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
done
pkgs=$( (for m in $T/aar/*/AndroidManifest.xml; do
           [ -d "$(dirname "$m")/res" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1
         done
         grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' src/main/java | sed -E 's/^import (.*)\.R;/\1/'
        ) | sort -u | grep -vx 'fenvaro.app.photo.editor.effect' | paste -sd: -)
resdirs=""
for r in $T/aar/*/res; do resdirs="$resdirs -S $r"; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -A src/main/assets --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
