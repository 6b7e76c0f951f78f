#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, makes their resources readable by Debian's aapt (v1),
# and links them with src/main/res into R.java (app and every library package) and target/resources.ap_.
# Usage: build/prepare-resources.sh <project root>
set -euo pipefail
root=$(cd "$1" && pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
cd "$t/aars"
# framework attributes known to that framework-res (API 29); newer ones are dropped from the copies
aapt dump resources "$fw" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > known-attrs.txt
pkgs=(com.beldevo.tyco com.sdk.bugreport com.plus.hiview)
resargs=()
for aar in *.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] || (cd "$d" && mkdir -p empty && jar cf classes.jar -C empty .)
  # jars that an AAR bundles go into its classes.jar, the one path the app module names
  for lib in "$d"/libs/*.jar; do
    [ -f "$lib" ] || continue
    rm -rf "$d/libs-x" && mkdir "$d/libs-x" && unzip -q -o "$lib" -d "$d/libs-x"
    jar uf "$d/classes.jar" -C "$d/libs-x" .
  done
  # the old support library is there only for the classes that ARouter calls; its resources would clash
  case $d in com.android.support.*) continue ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs+=("$p")
  [ -d "$d/res" ] || continue
  # qualifiers newer than API 29 are unknown to this aapt's framework
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)$' -exec rm -rf {} +
  find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r python3 "$root/build/fix-values.py" known-attrs.txt
  # aapt v1 resolves no forward @id reference in a layout: declare it where it is used
  find "$d/res" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
  resargs+=(-S "$d/res")
done
gen=$t/generated/r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.beldevo.superliveplus | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resargs[@]}" \
  -I "$fw" -J "$gen" -F "$t/resources.ap_" --extra-packages "$extra"
# framework attributes newer than API 29 go back into the R classes' styleables (library code reads them)
python3 "$root/build/restore-newer-attrs.py" "$t/aars" "$gen"
# R classes compiled once here, so that the app module reads them from a jar
rm -rf "$t/r-classes" && mkdir -p "$t/r-classes"
find "$gen" -name R.java > "$t/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$t/r-classes" @"$t/r-sources.txt"
jar cf "$t/r.jar" -C "$t/r-classes" .
cfg=$t/generated/test-config/com/android/tools
mkdir -p "$cfg"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.beldevo.superliveplus\n' \
  "$t/resources.ap_" "$root/src/main/AndroidManifest.xml" > "$cfg/test_config.properties"
