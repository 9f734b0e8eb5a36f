// SmartSVN stand-in
package com.miratra.openapi.gui.dialog;

public interface IDialogFactory<D> {
	D createDialog();
}
