#!/usr/bin/env bash
# Starts the MariaDB server (Debian's mariadb-server) if it isn't running, makes the
# project's user, and loads every schema script that ships with the main code
# (*/src/main/resources/sql/*.sql, in name order). Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE USER IF NOT EXISTS 'tipo'@'localhost' IDENTIFIED BY 'tipo';
          CREATE USER IF NOT EXISTS 'tipo'@'127.0.0.1' IDENTIFIED BY 'tipo';
          GRANT ALL ON *.* TO 'tipo'@'localhost'; GRANT ALL ON *.* TO 'tipo'@'127.0.0.1';"
for f in $(ls */src/main/resources/sql/*.sql 2>/dev/null | sort); do
  mysql < "$f"
done
