#!/usr/bin/env bash
# Stand-in for the vendor's server: serves its discovery directory, the discovery bundle (made here from plugin.xml)
# and its update site on 127.0.0.1:8731 from target/vendor, and lays the running workbench's empty p2 profile in target/p2.
set -e
cd "$(dirname "$0")"
T=$(realpath ../../target)
mkdir -p $T/vendor && cp -r directory.xml site $T/vendor && cp -rn ../p2 $T
"$JAVA_HOME/bin/jar" cfM $T/vendor/discovery.jar plugin.xml
exec "$JAVA_HOME/bin/java" -m jdk.httpserver -b 127.0.0.1 -p 8731 -o none -d $T/vendor
