#!/usr/bin/env bash
# Stand-in for the SMTP server: GreenMail's standalone server (com.icegreen:greenmail-standalone,
# from Maven Central), on localhost with SMTPS on port 3465 and IMAP on port 3143.
# Any login is accepted; mail is kept per recipient, readable over IMAP with login = the recipient address.
set -e
jar=~/.m2/repository/com/icegreen/greenmail-standalone/1.6.15/greenmail-standalone-1.6.15.jar
[ -f "$jar" ] || mvn -B -q dependency:get -Dartifact=com.icegreen:greenmail-standalone:1.6.15
exec java -Dgreenmail.smtps.hostname=127.0.0.1 -Dgreenmail.smtps.port=3465 -Dgreenmail.auth.disabled \
    -Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port=3143 -jar "$jar"
