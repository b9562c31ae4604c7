#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: brings in the npm packages, unpacks the AARs that
# maven-dependency-plugin copied (their classes.jar and libs/*.jar), makes the R classes and the
# resource apk with aapt, and makes the stand-in backend's certificate and hosts file.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"

if [ ! -d node_modules/react-native-orientation-locker ]; then
  npm install --no-audit --no-fund
fi

unpack() { # unpack AAR_DIR CLASSES_DIR
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local tmp="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$tmp" && mkdir -p "$tmp" && unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
rm -rf "$target/aar-unpacked"
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# One aapt run over the app's resources and each AAR's res/, with an R class for every AAR package
# that has resources. React Native's own resources need AppCompat's (appcompat-v7 in pom.xml).
res_args=(-S src/main/res)
packages=()
for dir in "$target"/aar-unpacked/*; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages+=("$package")
  # androidx AARs (React Native's) twin the support libraries, whose resources are already in.
  case "$package" in androidx.*) continue ;; esac
  res_args+=(-S "$dir/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay --min-sdk-version 24 \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" "${extra[@]}" -F "$target/resources.apk"

# The stand-in backend answers for the code's host names on this machine.
printf '127.0.0.1 localhost api.townportal.example dev-api.townportal.example media.beaconconfig.example tags.beaconhub.example dev-tags.beaconhub.example\n' > "$target/hosts"
if [ ! -f "$target/backend.p12" ]; then
  keytool -genkeypair -keystore "$target/backend.p12" -storetype PKCS12 -storepass changeit \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
    -ext SAN=dns:localhost,dns:api.townportal.example,dns:dev-api.townportal.example,dns:media.beaconconfig.example,dns:tags.beaconhub.example,dns:dev-tags.beaconhub.example \
    >/dev/null 2>&1
fi
