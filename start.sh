#!/bin/bash
# Starts the program on this machine: PostgreSQL from Debian's packages (installed and started when
# needed), the database "pos" with user pos/pos and the schema, the build, then the main window
# (needs a display; under Xvfb: xvfb-run -a ./start.sh).
set -euo pipefail
cd "$(dirname "$0")"

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
if ! pg_lsclusters -h | grep -q online; then
    cluster=$(pg_lsclusters -h | head -n 1)
    if [ -z "$cluster" ]; then
        pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -n 1)" main
        cluster=$(pg_lsclusters -h | head -n 1)
    fi
    pg_ctlcluster $(echo "$cluster" | awk '{print $1, $2}') start
fi
as_postgres() { runuser -u postgres -- "$@"; }
if [ -z "$(as_postgres psql -Atc "SELECT 1 FROM pg_roles WHERE rolname = 'pos'")" ]; then
    as_postgres psql -qc "CREATE ROLE pos LOGIN PASSWORD 'pos'"
fi
if [ -z "$(as_postgres psql -Atc "SELECT 1 FROM pg_database WHERE datname = 'pos'")" ]; then
    as_postgres createdb -O pos pos
    PGPASSWORD=pos psql -q -h localhost -U pos -d pos -v ON_ERROR_STOP=1 -f src/main/resources/schema.sql
fi

mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/classes:$(cat target/classpath.txt)" pl.com.galnolix.pcpos7.application.main.PosStart pos.ini
