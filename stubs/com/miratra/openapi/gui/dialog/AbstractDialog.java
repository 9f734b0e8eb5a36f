// SmartSVN stand-in
package com.miratra.openapi.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

public abstract class AbstractDialog {
	Shell shell;
	private IDialogResultHandler resultHandler;

	public abstract String getTitle();
	public abstract Control createComponent(Composite parent);
	public abstract Button initButtonPanel(ButtonPanel buttonPanel);

	void open(IDialogResultHandler resultHandler) {
		this.resultHandler = resultHandler;
		shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(getTitle());
		shell.setLayout(new RowLayout(SWT.VERTICAL));
		createComponent(shell);
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new RowLayout());
		shell.setDefaultButton(initButtonPanel(new ButtonPanel(buttons)));
		shell.pack();
		shell.open();
	}

	void close(int result) {
		shell.dispose();
		resultHandler.handleDialogResult(result);
	}

	void showValidationFailure(DialogValidationFailedException ex) {
		shell.setText(getTitle() + ": " + ex.getMessage());
		ex.control.setFocus();
	}

	public record ButtonPanel(Composite composite) {
		public Button addButton(ButtonAction action) {
			Button button = new Button(composite, SWT.PUSH);
			button.setText(action.name);
			button.addListener(SWT.Selection, event -> action.performAction());
			return button;
		}
	}

	public abstract static class ButtonAction {
		private String name;

		public ButtonAction(AbstractDialog dialog, String name, int style) { this.name = name; }
		public abstract void performAction();
		public void setName(String name) { this.name = name; }
	}
}
