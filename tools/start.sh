#!/usr/bin/env bash
# Starts the program: Robolectric hosts the real AppInstance and MainActivity (StartRunner), with the
# API stand-in on loopback; prints the text on the screen and writes app/target/start.png.
# Settings (system properties) can be passed on: bash tools/start.sh -Dselneza.remoteconfig=isSecure=true
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/install-apt.sh
mvn -B -ntp verify -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false "$@"
