#!/usr/bin/env bash
# Starts the local stand-in backend of the Cuddlr app: installs (if missing) and starts PostgreSQL with
# PostGIS, prepares the database, then runs parse-server (index.js) in the background on
# http://localhost:1337/parse (or $PORT), logging to server.log. Does nothing if the server already answers.
set -euo pipefail
cd "$(dirname "$0")"
HEALTH=http://localhost:${PORT:-1337}/parse/health PGVER=${PGVER:-15}
healthy() { curl -fsS "$HEALTH" 2>/dev/null | grep -q '"ok"'; }
healthy && { echo "parse-server already running"; exit 0; }

SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi; }

if ! dpkg -s "postgresql-$PGVER-postgis-3" postgis curl >/dev/null 2>&1; then
  $SUDO apt-get update
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql postgis "postgresql-$PGVER-postgis-3" curl
fi
cluster() { pg_lsclusters -h | awk -v v="$PGVER" '$1 == v && $2 == "main" { print $4 }'; }
[ -n "$(cluster)" ] || $SUDO pg_createcluster "$PGVER" main
[ "$(cluster)" = online ] || $SUDO pg_ctlcluster "$PGVER" main start || $SUDO service postgresql start
for _ in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done

psql_pg() { as_postgres psql -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname = 'cuddlr'")" = 1 ] \
  || psql_pg -c "CREATE ROLE cuddlr LOGIN PASSWORD 'cuddlr'"
[ "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname = 'cuddlr'")" = 1 ] \
  || psql_pg -c "CREATE DATABASE cuddlr OWNER cuddlr"
psql_pg -d cuddlr -c "SET client_min_messages = warning" -c "CREATE EXTENSION IF NOT EXISTS postgis"

[ -d node_modules ] || npm ci --no-audit --no-fund
setsid nohup node index.js >>server.log 2>&1 </dev/null &
echo $! >server.pid
for _ in $(seq 60); do
  healthy && { echo "parse-server running on $HEALTH (pid $(cat server.pid), log $PWD/server.log)"; exit 0; }
  kill -0 "$(cat server.pid)" 2>/dev/null || break
  sleep 1
done
echo "parse-server did not start; last lines of server.log:" >&2
tail -n 40 server.log >&2
exit 1
