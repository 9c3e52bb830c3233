#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with this plug-in, from the bundles that the build resolved, and the stand-in of the
# vendor's server for as long as the workbench runs.
set -e
cd "$(dirname "$0")"
[ -f target/work/configuration/config.ini ] || ./mvn.sh -B verify
mkdir -p target/ide/configuration
cp target/work/configuration/config.ini target/ide/configuration/
"${JAVA_HOME:-/none}/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])' ||
    export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-*-jdk-* | tail -1)
stubs/vendor/serve.sh &
trap "kill $!" EXIT
"$JAVA_HOME/bin/java" -Dp2.httpRule=allow -Declipse.p2.data.area=$PWD/target/p2 -Declipse.p2.profile=DashboardProfile \
    -Dcom.pelnelio.dashboard.directoryUrl=http://127.0.0.1:8731/directory.xml \
    -jar ~/.m2/repository/org/eclipse/platform/org.eclipse.equinox.launcher/*/*.jar \
    -configuration target/ide/configuration -data target/workspace -application org.eclipse.ui.ide.workbench "$@"
