#!/bin/sh
# Stand-in for the RalroMex server: builds it (with the share module whose SOAP beans it uses) and starts it.
# Defaults: http on 80, https on 443, loopback only. Other ports, e.g.:
#   stubs/server/run.sh -Dralromex.httpPort=18080 -Dralromex.httpsPort=18443   (httpsPort 0: no https)
set -e
cd "$(dirname "$0")/../.."
mvn -B -q install -DskipTests -pl stubs/server -am
exec mvn -B -q -pl stubs/server exec:java "$@"
