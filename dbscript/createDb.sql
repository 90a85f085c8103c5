# Schema and application account of the AZA 100 programs (run as the database administrator).
# The account is the one in ProgramProperties (javax.jdo.option.ConnectionUserName/ConnectionPassword).
CREATE DATABASE IF NOT EXISTS aza100 CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'acmesoft'@'%' IDENTIFIED BY 'YOUR-DB-PASSWORD';
GRANT ALL PRIVILEGES ON aza100.* TO 'acmesoft'@'%';
