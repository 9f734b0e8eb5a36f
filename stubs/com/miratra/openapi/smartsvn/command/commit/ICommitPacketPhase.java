// SmartSVN stand-in
package com.miratra.openapi.smartsvn.command.commit;

public interface ICommitPacketPhase {
	void updateTo(CommitPacketPhaseState state, Runnable successRunnable);
}
