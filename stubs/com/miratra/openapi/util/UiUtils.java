// SmartSVN stand-in
package com.miratra.openapi.util;

public final class UiUtils {
	public static void assertThreadAccess() {
		if (org.eclipse.swt.widgets.Display.getCurrent() == null) throw new IllegalStateException();
	}
}
