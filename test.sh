#!/usr/bin/env bash
# Builds the app and runs its tests. The network scanner's scan probes the whole /24 of the machine's
# address, so the tests run only inside network namespaces that this script makes, where every probe
# stays: tsq-scan holds 10.250.0.1/24 on a veth pair whose other end, in tsq-peer, is 10.250.0.2;
# tsq-noip has no IPv4 address but loopback. Maven runs offline in them. Needs root and iproute2.
set -euo pipefail
cd "$(dirname "$0")"
# online: compile, and fetch the plugins and the test provider that the offline runs use
mvn -B -q test -Dtest=NoTestHere -Dsurefire.failIfNoSpecifiedTests=false
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2

cleanup() {
  for ns in tsq-scan tsq-peer tsq-noip; do ip netns del "$ns" 2>/dev/null || true; done
  rm -rf /etc/netns/tsq-scan
}
cleanup
trap cleanup EXIT
ip netns add tsq-scan; ip netns add tsq-peer; ip netns add tsq-noip
ip link add tsq0 netns tsq-scan type veth peer name tsq1 netns tsq-peer
ip -n tsq-scan addr add 10.250.0.1/24 dev tsq0
ip -n tsq-peer addr add 10.250.0.2/24 dev tsq1
for ns in tsq-scan tsq-peer tsq-noip; do ip -n "$ns" link set lo up; done
ip -n tsq-scan link set tsq0 up; ip -n tsq-peer link set tsq1 up
# names of the test hosts, and no name server: nothing is asked outside the namespace
mkdir -p /etc/netns/tsq-scan
printf '127.0.0.1 localhost\n10.250.0.1 tsq-scan\n10.250.0.2 tsq-peer\n' > /etc/netns/tsq-scan/hosts
: > /etc/netns/tsq-scan/resolv.conf

ip netns exec tsq-scan mvn -B -o surefire:test -Dtest='*Test,!NetworkScannerNoIpTest' "$@"
ip netns exec tsq-noip mvn -B -o surefire:test -Dtest='NetworkScannerNoIpTest' -Dsurefire.failIfNoSpecifiedTests=false "$@"
