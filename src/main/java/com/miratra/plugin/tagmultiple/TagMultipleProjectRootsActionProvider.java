/*
 * Maps an action id to a new TagMultipleProjectRootsAction built on the shared services when the
 * id equals that action's ID, and to null for any other id.
 */
package com.miratra.plugin.tagmultiple;

import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.openapi.smartsvn.file.gui.ISvnFileDirectoryAction;

import java.util.function.Function;

record TagMultipleProjectRootsActionProvider(SmartSvnServices services) implements Function<String, ISvnFileDirectoryAction> {
    public ISvnFileDirectoryAction apply(String id) {
        return TagMultipleProjectRootsAction.ID.equals(id) ? new TagMultipleProjectRootsAction(services) : null;
    }
}
