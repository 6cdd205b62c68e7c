#!/bin/sh
# Starts or stops the push broker stand-in (mosquitto with mosquitto.conf beside this script) in
# the background. Both are idempotent. The pid goes to $BROKER_PID (default /tmp/ot24-mosquitto.pid)
# and the broker's log, which also names each client's subscriptions, to $BROKER_LOG (default
# /tmp/ot24-mosquitto.log).
here=$(cd "$(dirname "$0")" && pwd)
pidfile=${BROKER_PID:-/tmp/ot24-mosquitto.pid}
logfile=${BROKER_LOG:-/tmp/ot24-mosquitto.log}
mosquitto=$(command -v mosquitto || echo /usr/sbin/mosquitto)

# True while the pid in the pid file is a live mosquitto (not a later process given the same pid).
running() {
	[ -f "$pidfile" ] && [ "$(cat "/proc/$(cat "$pidfile")/comm" 2>/dev/null)" = mosquitto ]
}

case "$1" in
start)
	if running; then
		exit 0
	fi
	: > "$logfile"
	"$mosquitto" -c "$here/mosquitto.conf" < /dev/null >> "$logfile" 2>&1 &
	echo $! > "$pidfile"
	# Ready once it logs that it runs; it exits at once if it cannot listen.
	i=0
	while [ $i -lt 50 ]; do
		if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then
			rm -f "$pidfile"
			echo "broker.sh: mosquitto did not start:" >&2
			cat "$logfile" >&2
			exit 1
		fi
		if grep -q " running" "$logfile"; then
			exit 0
		fi
		sleep 0.1
		i=$((i + 1))
	done
	echo "broker.sh: mosquitto not ready after 5 s, see $logfile" >&2
	exit 1
	;;
stop)
	if running; then
		pid=$(cat "$pidfile")
		kill "$pid"
		i=0
		while kill -0 "$pid" 2>/dev/null && [ $i -lt 50 ]; do
			sleep 0.1
			i=$((i + 1))
		done
	fi
	rm -f "$pidfile"
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
