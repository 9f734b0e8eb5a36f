/*
 * Fetches the tickets that match a query in a background job and passes them to the dialog in the
 * job's completion runnable. An IOException shows an error dialog instead. The dialog field is set
 * from outside after construction and must be non-null by the time a load finishes.
 */
package com.miratra.plugin.trac.commit.messagesource;

import com.miratra.openapi.smartsvn.thread.JobExecutor;
import com.miratra.plugin.trac.commit.TracUIConnection;
import com.miratra.plugin.trac.transport.*;

import java.io.IOException;
import java.util.List;

final class TracIssueLoader {
	private final TracUIConnection connection;
	private final JobExecutor jobExecutor;
	TracCommitMessageSourceDialog dialog;

	public TracIssueLoader(TracUIConnection connection, JobExecutor jobExecutor) {
		this.connection = connection;
		this.jobExecutor = jobExecutor;
	}

	public void load(TracQueryConfiguration queryConfiguration, boolean refresh) {
		jobExecutor.executeAsync("Trac", progressViewer -> {
			try {
				// The client is rebuilt on every load, so the connection's stored login, or a new
				// prompt, applies each time.
				List<TracIssue> issues = new TracJsonRpcClient(connection).getIssues(queryConfiguration.query());
				return dialogDisplayer -> dialog.setIssues(issues);
			} catch (IOException ex) {
				return dialogDisplayer -> dialogDisplayer.showErrorDialogSync("Trac", ex.getMessage(), null);
			}
		});
	}
}
