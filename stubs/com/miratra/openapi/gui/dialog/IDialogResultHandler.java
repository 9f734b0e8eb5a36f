// SmartSVN stand-in
package com.miratra.openapi.gui.dialog;

public interface IDialogResultHandler {
	void handleDialogResult(int result);
}
