// SmartSVN stand-in
package com.miratra.openapi.smartsvn.command.commit;

public abstract class FilterCommitPacketPhase implements ICommitPacketPhase {
	private final ICommitPacketPhase internalPhase;

	protected FilterCommitPacketPhase(ICommitPacketPhase internalPhase) { this.internalPhase = internalPhase; }
	public void updateTo(CommitPacketPhaseState state, Runnable successRunnable) { internalPhase.updateTo(state, successRunnable); }
}
