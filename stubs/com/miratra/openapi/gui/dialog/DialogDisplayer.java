// SmartSVN stand-in
package com.miratra.openapi.gui.dialog;

public final class DialogDisplayer {
	public void showAsync(AbstractDialog dialog, IDialogResultHandler resultHandler) { dialog.open(resultHandler); }

	public <D extends AbstractDialog> D showSync(IDialogFactory<D> factory) {
		D dialog = factory.createDialog();
		int[] result = new int[1];
		dialog.open(value -> result[0] = value);
		while (!dialog.shell.isDisposed()) {
			if (!dialog.shell.getDisplay().readAndDispatch()) dialog.shell.getDisplay().sleep();
		}
		return result[0] == 2 ? dialog : null;
	}

	/**
	 * No dialog appears here, unlike SmartSVN; the title and message go to stderr.
	 */
	public void showErrorDialogSync(String title, String message, String details) {
		System.err.println(title + ": " + message);
	}
}
