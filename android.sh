#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar, makes R (for the app and each library package) and the resource apk with Debian's
# aapt, and writes the config Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-res $T/aar-test-classes $T/generated-sources/aapt
mkdir -p $T/classes $T/aar-res $T/aar-test-classes $T/generated-sources/aapt $T/android \
  $T/test-classes/com/android/tools
unpack() { # aar, class folder
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -d "$2"
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  echo "$tmp"
}
res=() pkgs=()
for aar in $T/aar/main/*.aar; do
  tmp=$(unpack "$aar" $T/classes)
  name=$(basename "$aar" .aar)
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" "$T/aar-res/$name"
    res+=(-S "$T/aar-res/$name")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)")
  rm -rf "$tmp"
done
for aar in $T/aar/test/*.aar; do
  [ -f "$aar" ] && rm -rf "$(unpack "$aar" $T/aar-test-classes)"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/aapt -F $T/android/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=bratezo.in.onlook
EOF
# Key of the stand-ins (stubs/PushService.java, the backend's HTTPS tunnel in stubs/Backend.java)
# for loopback and the backend hosts the app names, made here and never committed.
hosts=$(grep -rhoE 'https://[a-z.-]+' src/main/java | sort -u | sed 's#https://#,dns:#' | tr -d '\n')
if [ ! -f $T/stubs/standin.p12 ] || [ "$(cat $T/stubs/standin.hosts 2>/dev/null)" != "$hosts" ]; then
  mkdir -p $T/stubs
  rm -f $T/stubs/standin.p12
  echo "$hosts" > $T/stubs/standin.hosts
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
    -ext "SAN=ip:127.0.0.1$hosts" -storetype PKCS12 -keystore $T/stubs/standin.p12 -storepass changeit -keypass changeit
fi
