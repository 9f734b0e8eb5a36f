// SmartSVN stand-in
package com.miratra.openapi.smartsvn.thread;

public interface IJob {
	IJobSuccessRunnable execute(ProgressViewer progressViewer);
}
