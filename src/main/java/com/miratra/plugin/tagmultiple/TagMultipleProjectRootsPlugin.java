/*
 * Activates the plugin by registering a provider for the tag-multiple-roots project action; ID
 * also scopes the plugin's settings and logger.
 */
package com.miratra.plugin.tagmultiple;

import com.miratra.openapi.IActivator;
import com.miratra.openapi.log.Logger;
import com.miratra.openapi.log.LoggerFactory;
import com.miratra.openapi.smartsvn.SmartSvnServices;

import org.jetbrains.annotations.NotNull;

/**
 * SmartSVN plugin that implements the tagging of multiple project roots.
 */
public final class TagMultipleProjectRootsPlugin implements IActivator {

    static final String ID = "com.miratra.tagMultipleProjectRoots";

    static final Logger LOG = LoggerFactory.createLogger(ID);

    /**
     * Passes the host services on to the provider when registering it.
     */
    public void initialize(@NotNull SmartSvnServices services) {
        services.addProjectActionProvider(new TagMultipleProjectRootsActionProvider(services));
    }
}
