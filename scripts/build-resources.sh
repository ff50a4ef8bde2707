#!/usr/bin/env bash
# Does what the Android build tools would: unpacks the AARs that Maven lists in
# target/aar-classpath.txt, makes the tcounterdb asset from src/main/db/tcounterdb.sql, and links
# the resources with Debian's aapt into target/resources.ap_ and the R classes. It also makes the
# certificate for counter-app.example that the version server stand-in serves, and a trust store
# holding it for the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/assets $T/generated-sources/r $T/classes
res=(); pkgs=()
for aar in $(tr ':' ' ' < $T/aar-classpath.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $T/assets/tcounterdb
sqlite3 $T/assets/tcounterdb < src/main/db/tcounterdb.sql
cp src/main/assets/* $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A $T/assets -F $T/resources.ap_ \
  -J $T/generated-sources/r --custom-package com.GarriTec --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
if [ ! -f $T/trust.p12 ]; then
  keytool -genkeypair -alias server -keyalg RSA -validity 3650 -dname CN=counter-app.example \
    -ext SAN=dns:counter-app.example -storetype PKCS12 -keystore $T/server.p12 -storepass changeit
  keytool -exportcert -alias server -keystore $T/server.p12 -storepass changeit -file $T/server.crt
  keytool -importcert -noprompt -alias server -file $T/server.crt -storetype PKCS12 \
    -keystore $T/trust.p12 -storepass changeit
fi
