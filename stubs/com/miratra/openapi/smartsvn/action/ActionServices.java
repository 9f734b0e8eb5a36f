// SmartSVN stand-in
package com.miratra.openapi.smartsvn.action;

import com.miratra.openapi.gui.dialog.DialogDisplayer;
import com.miratra.openapi.smartsvn.thread.*;

public class ActionServices {
	private final DialogDisplayer dialogDisplayer = new DialogDisplayer();

	public DialogDisplayer getDialogDisplayer() { return dialogDisplayer; }
	public JobExecutor getJobExecutor() { return new JobExecutor(dialogDisplayer); }
	public void scheduleCommand(IJob command, String title) { getJobExecutor().executeAsync(title, command); }
}
