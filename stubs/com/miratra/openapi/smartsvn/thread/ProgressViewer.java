// SmartSVN stand-in
package com.miratra.openapi.smartsvn.thread;

public final class ProgressViewer {
	public void setMessage(String message) {}
	public void setProgress(int done, int total) {}
}
