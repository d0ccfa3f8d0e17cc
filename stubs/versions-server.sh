#!/usr/bin/env bash
# Stand-in for the exercises' web site, which can't be reached here: an HTTPS server on
# 127.0.0.1:443 that serves https://downloads.example/exercise/versions.txt with a self-signed
# certificate. It is no part of the program.
#
# Usage: bash stubs/versions-server.sh [versions file]   (default: stubs/versions.txt)
# The file is linked, not copied, so a change to it is served at once. In stubs/run/ it leaves
#   hosts           for -Djdk.net.hosts.file: downloads.example -> 127.0.0.1, and this machine's
#                   host name -> its own non-loopback address (checkUpdate needs one)
#   truststore.jks  for -Djavax.net.ssl.trustStore: the certificate of downloads.example
set -e
here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
versions=$(realpath "${1:-$here/versions.txt}")
mkdir -p "$run/www/exercise"
if [ ! -f "$run/truststore.jks" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=downloads.example \
        -addext subjectAltName=DNS:downloads.example \
        -keyout "$run/key.pem" -out "$run/cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias downloads.example -file "$run/cert.pem" \
        -keystore "$run/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
fi
printf '127.0.0.1 downloads.example localhost\n%s %s\n' \
    "$(hostname -I | awk '{print $1}')" "$(hostname)" > "$run/hosts"
ln -sf "$versions" "$run/www/exercise/versions.txt"
exec python3 - "$run" <<'EOF'
import functools, http.server, ssl, sys
run = sys.argv[1]
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=run + "/www")
server = http.server.ThreadingHTTPServer(("127.0.0.1", 443), handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(run + "/cert.pem", run + "/key.pem")
server.socket = context.wrap_socket(server.socket, server_side=True)
print("serving https://downloads.example/exercise/versions.txt on 127.0.0.1:443", flush=True)
server.serve_forever()
EOF
