#!/usr/bin/env bash
# Starts the stand-in client with the built mod (build first: mvn -q verify).
# Usage: ./run.sh --username NAME [--gameDir DIR] SCRIPT   (SCRIPT "-" or absent reads standard input)
set -e
here=$(cd "$(dirname "$0")" && pwd)
cp="$here/mod/target/votiveforge-1.0.0.jar:$here/stubs/target/votiveforge-stubs-1.0.0.jar:$(cat "$here/stubs/target/classpath.txt")"
exec java -cp "$cp" standin.launch.Launcher "$@"
