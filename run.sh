#!/bin/bash
# Starts the game in MicroEmulator's window with the stand-ins from stubs/ that it needs.
# Arguments go to MicroEmulator in place of the default --resizableDevice 240 320,
# for example: ./run.sh --device nokia501/device.xml
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
cp=$(mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=/dev/stdout)
[ $# -gt 0 ] || set -- --resizableDevice 240 320
# stubs/ holds the Nokia 501 device descriptor; the jar (with the stubs' classes) comes before the host.
exec java -cp "target/animal-transformer.jar:stubs:$cp" org.microemu.app.Main --appclassloader system "$@" AnimalTransformerV23
