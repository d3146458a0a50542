#!/bin/bash
# Makes the module's R classes and resource package with Debian's aapt (mvn runs it in generate-sources):
# unpacks each AAR that copy-dependencies left in target/aars, puts its classes in target/classes, links all
# resources against Debian's framework-res.apk, then moves the package id from 0x7f to 0x63 (ResPackageId.java).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "resources.sh: install aapt and android-framework-res (apt-get)" >&2; exit 1; }
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools
res_args=() packages=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "../../../$aar")
    if [ -f "$d/classes.jar" ]; then (cd $T/classes && jar xf "../../$d/classes.jar" && rm -rf META-INF); fi
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r-7f; mkdir -p $T/generated-sources/r-7f
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r-7f -F $T/resources-7f.ap_ --extra-packages "$extra"
rm -rf $T/generated-sources/r
java build/ResPackageId.java $T/resources-7f.ap_ $T/resources.ap_ $T/generated-sources/r-7f $T/generated-sources/r
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ctrip.android.customerservice
PROPS
