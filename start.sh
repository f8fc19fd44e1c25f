#!/usr/bin/env bash
# Builds the mod with the stand-in host and starts the host's console (reads verbs from standard input).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -javaagent:target/capacity_inventory-1.0.0-agent.jar -cp "target/classes:$(cat target/classpath.txt)" \
    net.minecraft.client.main.Main "${1:-run}"
