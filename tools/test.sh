#!/usr/bin/env bash
# Builds the app and the server stand-in, starts the stand-in on this machine, runs the app's tests
# against it and stops it. Extra arguments go to Maven (e.g. -Dtest=LoginTest).
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${ISAWYOU_PORT:-18080}
mvn -B -q -f stubs/server/pom.xml package
SMS=$PWD/stubs/server/target/sms-codes.txt
rm -f "$SMS"
java -jar stubs/server/target/server.jar --port="$PORT" --sms-file="$SMS" > stubs/server/target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for _ in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -B test -Disawyou.server="http://127.0.0.1:$PORT" -Disawyou.smsFile="$SMS" "$@"
