// SmartSVN stand-in
package com.miratra.openapi.smartsvn.command.commit;

public record CommitPacketPhaseState(java.util.List<CommitPacket> getPackets) {
}
