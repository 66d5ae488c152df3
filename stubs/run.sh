#!/usr/bin/env bash
# Starts the stand-ins in stubs/ (the app backend on 18080, the image service on 18081), runs the
# command given, then stops them. The app reaches them through api.host.new / api.host.other.
set -u
cd "$(dirname "$0")/.."
mkdir -p target/stubs
python3 stubs/backend.py 18080 target/stubs/feedback.jsonl > target/stubs/backend.log 2>&1 &
pids=$!
if [ -f stubs/imageservice.py ]; then
  /usr/bin/python3 stubs/imageservice.py 18081 > target/stubs/imageservice.log 2>&1 &
  pids="$pids $!"
fi
trap 'kill $pids 2>/dev/null' EXIT
for port in 18080 18081; do
  for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
done
"$@"
