#!/bin/bash
# Starts the RalroMex client from this folder (plugins/ holds the bundles).
# Writes configuration/config.ini on every launch, then starts Equinox through the launcher.
#   JAVA_OPTS          extra JVM options (e.g. -Dfoo=bar)
#   RCP_APPLICATION    application id (default org.ralromex.gui.application)
#   RCP_PRODUCT        product id (default org.ralromex.gui.product)
#   RCP_EXTRA_PLUGINS  a folder whose bundle jars are installed as well (e.g. a test bundle)
#   RCP_WORK           folder for configuration/ and workspace/ (default: this folder)
# Further arguments are passed to the launcher. Without $DISPLAY a private Xvfb is started and stopped.

HERE="$(cd "$(dirname "$0")" && pwd)"
PLUGINS="$HERE/plugins"
WORK="${RCP_WORK:-$HERE}"
CONF="$WORK/configuration"

OSGI_JAR=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar | head -1)
LAUNCHER_JAR=$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar | head -1)
if [ -z "$OSGI_JAR" ] || [ -z "$LAUNCHER_JAR" ]; then
	echo "rcp.sh: org.eclipse.osgi or org.eclipse.equinox.launcher jar missing in $PLUGINS" >&2
	exit 1
fi

bsn() {
	unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' \
		| sed -n 's/^Bundle-SymbolicName: *\([^;[:space:]]*\).*/\1/p'
}

# one osgi.bundles entry per bundle jar; $2 = prefix for the file name
entries() {
	local dir="$1" prefix="$2" j name
	for j in "$dir"/*.jar; do
		[ -f "$j" ] || continue
		[ "$j" = "$OSGI_JAR" ] || [ "$j" = "$LAUNCHER_JAR" ] && continue
		name=$(bsn "$j")
		[ -n "$name" ] || continue
		case "$name" in
			org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) suffix="@2:start" ;;
			org.eclipse.core.runtime) suffix="@4:start" ;;
			*) suffix="" ;;
		esac
		echo "reference:file:$prefix$(basename "$j")$suffix"
	done
}

mkdir -p "$CONF"
{
	list=$(entries "$PLUGINS" "")
	if [ -n "$RCP_EXTRA_PLUGINS" ]; then
		extra="$(cd "$RCP_EXTRA_PLUGINS" && pwd)"
		list="$list"$'\n'"$(entries "$extra" "$extra/")"
	fi
	echo "osgi.bundles=$(echo "$list" | grep -v '^$' | sed -e '$!s/$/,\\/' -e '1!s/^/  /')"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "eclipse.application=${RCP_APPLICATION:-org.ralromex.gui.application}"
	echo "eclipse.product=${RCP_PRODUCT:-org.ralromex.gui.product}"
	echo "osgi.checkConfiguration=true"
} > "$CONF/config.ini"

JAVA_CMD=(java -Dosgi.framework="file:$OSGI_JAR" $JAVA_OPTS
	-jar "$LAUNCHER_JAR"
	-install "$HERE" -configuration "$CONF" -data "$WORK/workspace" -clean -consoleLog "$@")

if [ -n "$DISPLAY" ]; then
	exec "${JAVA_CMD[@]}"
fi

# no display: private Xvfb on a free display number (Xvfb picks it), killed by PID at exit
DFILE=$(mktemp)
Xvfb -displayfd 9 -screen 0 1280x1024x24 -nolisten tcp 9>"$DFILE" >/dev/null 2>&1 &
XVFB_PID=$!
trap 'kill $XVFB_PID 2>/dev/null; rm -f "$DFILE"' EXIT
for i in $(seq 100); do
	[ -s "$DFILE" ] && break
	sleep 0.1
done
if [ ! -s "$DFILE" ]; then
	echo "rcp.sh: Xvfb did not start" >&2
	exit 1
fi
export DISPLAY=:$(tr -d '[:space:]' < "$DFILE")
"${JAVA_CMD[@]}" <&0 &
JAVA_PID=$!
trap 'kill $JAVA_PID 2>/dev/null' INT TERM
wait $JAVA_PID
rc=$?
while kill -0 $JAVA_PID 2>/dev/null; do
	wait $JAVA_PID
	rc=$?
done
exit $rc
