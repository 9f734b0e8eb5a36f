// SmartSVN stand-in
package com.miratra.openapi.gui.dialog;

import org.eclipse.swt.widgets.Button;

public abstract class AbstractOkCancelDialog extends AbstractDialog {
	private final ButtonAction okAction = new ButtonAction(this, "OK", 0) {
		public void performAction() { performOk(); }
	};

	public ButtonAction getOkAction() { return okAction; }
	protected void ok() throws DialogValidationFailedException { close(2); }

	protected void performOk() {
		try {
			ok();
		} catch (DialogValidationFailedException ex) {
			showValidationFailure(ex);
		}
	}

	public Button initButtonPanel(ButtonPanel buttonPanel) {
		Button okButton = buttonPanel.addButton(okAction);
		buttonPanel.addButton(new ButtonAction(this, "Cancel", 0) {
			public void performAction() { close(1); }
		});
		return okButton;
	}
}
