#!/usr/bin/env bash
# The Android steps Maven doesn't do (run by exec-maven-plugin from the project root, after
# maven-dependency-plugin listed the AARs): unpack the AARs and put their classes on the class path,
# generate R for the app and every library package plus the resource APK with aapt, and write
# Robolectric's test_config.properties.
set -euo pipefail
t=$PWD/target
manifest=$PWD/src/main/AndroidManifest.xml

# nothing to do when neither the AARs, the manifest nor res/ changed
stamp=$({ cat "$t/aars-test.txt"; find "$manifest" src/main/res -printf '%p %T@ %s\n' | sort; } | md5sum)
if [ -f "$t/android-res.stamp" ] && [ "$stamp" = "$(cat "$t/android-res.stamp")" ]; then
  echo "android-res: up to date"; exit 0
fi

rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
compile=":$(cat "$t/aars-compile.txt"):"
res=() pkgs=()
for aar in $(tr ':' ' ' < "$t/aars-test.txt"); do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=$t/classes
  case $compile in *":$aar:"*) ;; *) out=$t/test-classes ;; esac
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  [ "$out" = "$t/classes" ] || continue   # test-scope AARs bring classes only
  if [ -d "$d/res" ]; then
    # what aapt v1 rejects: <id name=".."/>, format= on android: attrs, forward @id/ references in layouts
    find "$d/res" -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' -e 's#="@id/#="@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done

aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -M "$manifest" -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
PROPS
echo "$stamp" > "$t/android-res.stamp"
