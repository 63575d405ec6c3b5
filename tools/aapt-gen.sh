#!/usr/bin/env bash
# Compile the app's res/ together with the res/ of every unpacked AAR:
#  - R.java for the app package and for each AAR package (from its AndroidManifest.xml)
#  - a resource APK (resources.arsc + binary manifest + compiled XML) for Robolectric
# Inputs come from the environment (maven-antrun-plugin sets them); defaults fit a plain call
# from the project root after `mvn initialize`.
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-src/main/res}
APP_ASSETS=${APP_ASSETS:-src/main/assets}
AAR_DIR=${AAR_DIR:-target/aar}
R_DIR=${R_DIR:-target/generated-sources/r}
RES_APK=${RES_APK:-target/app-resources.ap_}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Up to date? (R.java and APK newer than every input)
stamp="$RES_APK"
if [ -f "$stamp" ] && [ -d "$R_DIR" ] && \
   [ -z "$(find "$MANIFEST" "$APP_RES" "$AAR_DIR" $( [ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") -newer "$stamp" -print -quit)" ]; then
  echo "aapt-gen: up to date"
  exit 0
fi

args=(-S "$APP_RES")          # first -S wins on conflicts: the app overrides the libraries
pkgs=()
for aar in "$AAR_DIR"/*/; do
  aar=${aar%/}
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && args+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
assets=()
[ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$R_DIR" -F "$RES_APK"
echo "aapt-gen: $(find "$R_DIR" -name R.java | wc -l) R.java, $(( ${#args[@]} / 2 )) res dirs, apk $RES_APK"
