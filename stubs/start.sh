#!/usr/bin/env bash
# Installs what the build and the stand-ins need, starts PostgreSQL with a fresh delivery database
# (schema from src/main/sql) and serves the web-service stand-in (stubs/web) on 127.0.0.1:8765.
# Safe to run again: it installs, starts and creates only what is missing, and reloads the schema.
set -euo pipefail
cd "$(dirname "$0")/.."

packages=(aapt android-framework-res php-cli php-pgsql postgresql unzip)
missing=()
for package in "${packages[@]}"; do
    dpkg -s "$package" > /dev/null 2>&1 || missing+=("$package")
done
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi

version=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main
pg_ctlcluster "$version" main start 2> /dev/null || pg_ctlcluster "$version" main status > /dev/null
until su postgres -c "pg_isready -q"; do sleep 1; done

su postgres -c "psql -q" <<'SQL'
select 'create role logistic login password ''logistic''' where not exists (select from pg_roles where rolname = 'logistic')\gexec
drop database if exists logistic;
create database logistic owner logistic;
SQL
PGPASSWORD=logistic psql -q -h 127.0.0.1 -U logistic -d logistic -v ON_ERROR_STOP=1 -f src/main/sql/schema.sql

if ! php -r 'exit(@fsockopen("127.0.0.1", 8765) ? 0 : 1);'; then
    mkdir -p target
    setsid nohup php -S 127.0.0.1:8765 -t stubs/web > target/php-server.log 2>&1 < /dev/null &
    until php -r 'exit(@fsockopen("127.0.0.1", 8765) ? 0 : 1);'; do sleep 1; done
fi
echo "PostgreSQL and the web-service stand-in are up on 127.0.0.1"
