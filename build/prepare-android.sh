#!/usr/bin/env bash
# Called by Maven in the initialize phase (pom.xml, exec-maven-plugin), after the AARs are copied to target/aars.
# Maven puts no AAR on a class path, so their classes.jar (and libs/*.jar) are exploded into target/classes
# (main AARs) and target/test-classes (test-only AARs). Then aapt compiles the app's resources with the
# libraries' into target/resources.ap_ (the apk Robolectric loads) and writes the libraries' R classes into
# target/generated-sources/aapt; the app's own R.java is committed and keeps its ids (res/values/public.xml).
set -euo pipefail
T=${1:-target}
rm -rf $T/aar $T/aar-res $T/generated-sources/aapt
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes $T/generated-sources/aapt
extra=()
res_args=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    if [ -s "$d/R.txt" ]; then
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$d/res" ]; then
      # aapt v1 rejects <id name="x"/>, and framework-res (API 29) has no android:lStar.
      cp -r "$d/res" $T/aar-res/$name
      { grep -rlE '<id name=|android:lStar' $T/aar-res/$name || true; } | xargs -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d'
      res_args+=(-S $T/aar-res/$name)
    fi
  done
done
# Compose tests start androidx.activity.ComponentActivity, so the apk's manifest declares it too.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="false"/>\n    </application>#' \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M $T/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
rm -f $T/generated-sources/aapt/br/com/brivetor/R.java
