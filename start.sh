#!/usr/bin/env bash
# Builds the program and runs it in Robolectric (see README): script calls come from the arguments, one
# per argument, or else from standard input, one per line.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test >&2
exec java ${HOST_OPTS:-} -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test.cp):target/aar/monitor/classes.jar" \
  com.kwai.allin.host.GameHost "$@"
