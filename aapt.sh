#!/usr/bin/env bash
# Links src/main/res with the res/ of every AAR that Maven copied, using Debian's aapt (v1): writes the
# R classes and target/resources.ap_ (Robolectric's binary resources), and puts each AAR's classes on the
# class path by unpacking its classes.jar into target/classes.
set -euo pipefail
cd "$(dirname "$0")"
out=${1:-target}
res=() pkgs=()
mkdir -p "$out/aar" "$out/classes"
for f in "$out"/aar-files/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
  [ -s "$d/R.txt" ] || continue
  if [ -d "$d/res" ]; then
    # aapt v1 wants <item type="id">, forward @+id references, and no format on android: attrs.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
    -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # androidx.recyclerview keeps its own R (src/main/java/androidx/recyclerview/R.java).
  [ "$pkg" = androidx.recyclerview ] || pkgs+=("$pkg")
done
mkdir -p "$out/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/aapt" \
  -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
