#!/usr/bin/env bash
# Sets SYSDBA/masterkey, starts Firebird 3.0 and (re)creates the local and CD bases from schema.sql + seed.sql.
# Needs root and the packages firebird3.0-server firebird3.0-utils.
set -euo pipefail
cd "$(dirname "$0")/.."
DB=src/main/resources/db
DATA=/var/lib/firebird/3.0/data

service firebird3.0 stop >/dev/null 2>&1 || true   # the server locks security3.fdb
printf "alter user SYSDBA password 'masterkey' using plugin Srp;\ncommit;\n" \
  | runuser -u firebird -- isql-fb -q -user SYSDBA /var/lib/firebird/3.0/system/security3.fdb
sed -i 's/^ISC_PASSWORD=.*/ISC_PASSWORD="masterkey"/' /etc/firebird/3.0/SYSDBA.password
rm -f "$DATA/compras.fdb" "$DATA/compras_cd.fdb"
service firebird3.0 start
for i in $(seq 30); do
  fbsvcmgr localhost:service_mgr user SYSDBA password masterkey info_server_version >/dev/null 2>&1 && break
  [ "$i" = 30 ] && { echo "Firebird did not start" >&2; exit 1; }
  sleep 1
done

for f in compras compras_cd; do
  echo "create database 'localhost:$DATA/$f.fdb' user 'SYSDBA' password 'masterkey' page_size 8192 default character set WIN1252;" | isql-fb -q
  for s in schema seed; do
    isql-fb -q -bail -user SYSDBA -password masterkey -i "$DB/$s.sql" "localhost:$DATA/$f.fdb"
  done
done
echo "Firebird ready: $DATA/compras.fdb, $DATA/compras_cd.fdb"
