/*
 * Hooks Trac into the commit by wrapping the files phase in a TracFilesPhase. After a successful
 * commit, it resolves each ticket that phase collected, with a comment naming the revision.
 * commitSucceeded must receive the phase that createFilesPhase returned, because it casts it back.
 * Failures are reported per ticket, and the remaining tickets are still processed.
 */
package com.miratra.plugin.trac.commit.workflow;

import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.openapi.smartsvn.command.commit.ICommitPacketPhase;
import com.miratra.plugin.trac.transport.TracJsonRpcClient;

import java.io.IOException;
import java.util.List;

public record TracCommitWorkflow(SmartSvnServices services) implements SmartSvnServices.ICommitWorkflow {
	public ICommitPacketPhase createFilesPhase(ICommitPacketPhase filesPhase) {
		return new TracFilesPhase(filesPhase, services.getSettingsServices(), services.getJobExecutor(), services.getGuiSpacings(), services.getDialogDisplayer());
	}

	public void commitSucceeded(long revision, ICommitPacketPhase filesPhase) {
		List<TracResolvePacket> resolvePackets = ((TracFilesPhase)filesPhase).getResolvePackets();
		if (resolvePackets == null) return;
		for (TracResolvePacket packet : resolvePackets) {
			try {
				// Revision 1234 produces the comment "Fixed in r1234.".
				new TracJsonRpcClient(packet.connection()).resolveIssue(packet.issueId(), "Fixed in r" + revision + ".", packet.fixVersion(), packet.fixMilestone());
			} catch (IOException ex) {
				services.getDialogDisplayer().showErrorDialogSync("Trac", ex.getMessage(), null);
			}
		}
	}
}
