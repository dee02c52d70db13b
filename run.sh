#!/bin/bash
# Starts the game in MicroEmulator's window with the stand-ins from stubs/ that it needs: the ad
# server (its click links are http, tel or sms: AD_LINK) on 127.0.0.1:AD_PORT as the game's HTTP
# proxy, so the ad host in the code stays as it is, and the stand-ins compiled into the jar.
# Arguments go to MicroEmulator in place of the default --resizableDevice 240 320,
# for example: ./run.sh --device nokia501/device.xml
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
cp=$(mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=/dev/stdout)
[ $# -gt 0 ] || set -- --resizableDevice 240 320
port=${AD_PORT:-8099}
java stubs/adserver/AdServer.java "$port" "${AD_LINK:-http}" &
server=$!
trap 'kill $server' EXIT
# stubs/ holds the Nokia 501 device descriptor; the jar (with the stubs' classes) comes before the host.
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/animal-transformer.jar:stubs:$cp" \
    org.microemu.app.Main --appclassloader system "$@" AnimalTransformerV23
