// SmartSVN stand-in
package com.miratra.openapi.smartsvn.thread;

public interface IJobSuccessRunnable {
	void runInEdt(com.miratra.openapi.gui.dialog.DialogDisplayer dialogDisplayer);
}
