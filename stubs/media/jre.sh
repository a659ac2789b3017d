#!/bin/sh
# Stand-in for the JRE's own installer: "jre.sh <target>" unpacks jre.bin into <target>/bin/java
mkdir -p "$1/bin" && cp "$(dirname "$0")/jre.bin" "$1/bin/java" && chmod 755 "$1/bin/java"
