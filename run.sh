#!/bin/sh
# Builds the MIDlet, starts the stand-in BrowserService proxy and opens the app in the
# MicroEmulator window with the stand-ins of stubs/ (WMA sms://, sound device) and the
# emulator's JSR-75 file system rooted in target/phone.
# PORT (default 18080) must match serviceURL in the JAD; JAVA_OPTS is passed to both JVMs,
# e.g. JAVA_OPTS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8000" to route every fetch to a
# local web server.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-18080}
mvn -q -Dproxy.port="$PORT" package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/raltador-2.1.0-stubs.jar:$(cat target/cp.txt)"
mkdir -p target/phone/.microemulator/filesystem/root1
java $JAVA_OPTS -cp "$CP" proxy.BrowserService "$PORT" &
PROXY=$!
trap 'kill $PROXY' EXIT
java $JAVA_OPTS -Duser.home="$PWD/target/phone" -Dsms.log="$PWD/target/phone/sms-sent.txt" -cp "$CP" \
  org.microemu.app.Main --rms file --impl org.microemu.cldc.file.FileSystem \
  --appclasspath target/raltador-2.1.0.jar --propertiesjad target/raltador-2.1.0.jad com.raltador.WidsetsMidlet
