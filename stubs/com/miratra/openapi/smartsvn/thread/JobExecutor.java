// SmartSVN stand-in
package com.miratra.openapi.smartsvn.thread;

public record JobExecutor(com.miratra.openapi.gui.dialog.DialogDisplayer dialogDisplayer) {
	public void executeAsync(String title, IJob job) {
		// Runs synchronously here, unlike SmartSVN's background job.
		IJobSuccessRunnable successRunnable = job.execute(new ProgressViewer());
		if (successRunnable != null) successRunnable.runInEdt(dialogDisplayer);
	}
}
