/*
 * Activates the Trac integration by installing a Trac commit message source and commit workflow
 * into the shared services, replacing whatever those two fields held. ID also keys the plug-in's
 * global settings and names its logger.
 */
package com.miratra.plugin.trac;

import com.miratra.openapi.IActivator;
import com.miratra.openapi.log.*;
import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.plugin.trac.commit.messagesource.TracCommitMessageSource;
import com.miratra.plugin.trac.commit.workflow.TracCommitWorkflow;

public final class TracPlugin implements IActivator {
	public static final String ID = "com.miratra.trac";
	public static final Logger LOGGER = LoggerFactory.createLogger(ID);

	public void initialize(SmartSvnServices services) {
		services.commitMessageSource = new TracCommitMessageSource(services);
		services.commitWorkflow = new TracCommitWorkflow(services);
	}
}
