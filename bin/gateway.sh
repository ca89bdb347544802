#!/bin/sh
# Starts JetBrains Gateway from what `mvn package` builds; a connector jar joins through CLASSPATH.
home=$(dirname "$(dirname "$(readlink -f "$0")")")
exec java -Didea.home.path="$home" -cp "$home/target/classes:$home/target/lib/*${CLASSPATH:+:$CLASSPATH}" com.intellij.idea.Main "$@"
