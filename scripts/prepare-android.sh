#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their
# classes into target/classes, makes R for the app and every AAR with Debian's aapt, tells Robolectric where the
# resources are, and makes the stand-ins' TLS certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resdirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$OLDPWD/$jar")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$target/classes/META-INF"

extra=$(IFS=:; echo "com.vellevio.account:${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.vellevio.mobileprint
PROPS

# stub-keystore.p12: the certificate the test JVM trusts; untrusted-keystore.p12: one it does not,
# made out to another host; client-keystore.p12: a client certificate
for store in stub:localhost untrusted:other.example client:anna; do
  name=${store%%:*} host=${store#*:}
  if [ ! -f "$target/$name-keystore.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$host" \
      $([ "$host" = localhost ] && echo -ext SAN=dns:localhost,ip:127.0.0.1) -storetype PKCS12 \
      -keystore "$target/$name-keystore.p12" -storepass stubpass -keypass stubpass >/dev/null 2>&1
  fi
done
