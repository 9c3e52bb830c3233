#!/usr/bin/env bash
# Runs Apache Maven 3.9 (fetched once from Maven Central by the system mvn) on a JDK 21 or newer.
set -e
V=3.9.16 M=~/.m2/apache-maven-$V
if [ ! -x $M/bin/mvn ]; then
    (cd ~ && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:$V:tar.gz:bin -DoutputDirectory=$M.d)
    tar xzf $M.d/*.tar.gz -C ~/.m2 && rm -r $M.d
fi
"${JAVA_HOME:-/none}/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])' ||
    export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-*-jdk-* | tail -1)
exec $M/bin/mvn "$@"
