// SmartSVN stand-in
package com.miratra.openapi;

public interface IActivator {
	void initialize(com.miratra.openapi.smartsvn.SmartSvnServices services);
}
