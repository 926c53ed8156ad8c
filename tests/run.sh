#!/bin/bash
# The test command (bash tests/run.sh): builds everything, starts the server stand-in
# (stubs/server) on a free port, runs the test application inside the assembled program under a
# private Xvfb, stops the stand-in and exits with the tests' code (0: all passed).
#   TEST_OPTS  extra JVM options for the program, e.g. -Dralromex.test.only=SessionTest
cd "$(dirname "$0")/.." || exit 1
mvn -B -q install -DskipTests || exit 1
mvn -B -q dependency:build-classpath -pl stubs/server -Dmdep.outputFile=target/classpath.txt || exit 1

LOG=$(mktemp)
# port 0: the stand-in takes a free port and prints it in its ready line; no HTTPS
java -Dralromex.httpPort=0 -Dralromex.httpsPort=0 \
	-cp "stubs/server/target/classes:$(cat stubs/server/target/classpath.txt)" \
	org.ralromex.stub.server.StubServer >"$LOG" 2>&1 &
SERVER_PID=$!
trap 'kill $SERVER_PID 2>/dev/null; rm -f "$LOG"' EXIT
for i in $(seq 300); do
	PORT=$(sed -n 's/.*listening on http \([0-9]*\).*/\1/p' "$LOG")
	[ -n "$PORT" ] && break
	kill -0 $SERVER_PID 2>/dev/null || break
	sleep 0.1
done
if [ -z "$PORT" ]; then
	echo "run.sh: the server stand-in did not start:" >&2
	cat "$LOG" >&2
	exit 1
fi

unset DISPLAY
WORK=$(mktemp -d)
trap 'kill $SERVER_PID 2>/dev/null; rm -rf "$LOG" "$WORK"' EXIT
RCP_WORK="$WORK" JAVA_OPTS="$JAVA_OPTS -Dralromex.test.server=localhost:$PORT $TEST_OPTS" \
	RCP_APPLICATION=org.ralromex.gui.tests.application RCP_EXTRA_PLUGINS=tests/target/plugins \
	timeout --foreground 1200 bash product/target/rcp/rcp.sh
