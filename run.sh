#!/usr/bin/env bash
# Starts LIFE Extend under Robolectric and reads commands from standard input (see README.md).
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/sun.security.ssl=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore com.velriren.host.AppDriver
