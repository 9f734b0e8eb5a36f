/*
 * Carries what the after-commit step needs to resolve one ticket: the connection, the ticket id,
 * and the chosen fix version and milestone.
 */
package com.miratra.plugin.trac.commit.workflow;

import com.miratra.plugin.trac.commit.TracUIConnection;

record TracResolvePacket(TracUIConnection connection, Integer issueId, String fixVersion, String fixMilestone) {
}
