#!/bin/sh
# Stand-in for the oximeter's serial port: puts the stand-in oximeter (Oximeter.java
# beside this script) behind a pseudo-terminal linked at the path given, e.g. /tmp/oximeter.
exec socat PTY,link="${1:?usage: oximeter-pty.sh PATH}",raw,echo=0 EXEC:"java $(dirname "$0")/Oximeter.java"
