// SmartSVN stand-in
package com.miratra.openapi.gui.dialog;

import org.eclipse.swt.widgets.Control;

public final class DialogValidationFailedException extends Exception {
	final Control control;

	public DialogValidationFailedException(Control control, String message, String details) {
		super(message + " " + details);
		this.control = control;
	}
}
