/*
 * Wraps a ticket's id and raw JSON fields; each getter reads one field by name and gives "" when
 * it is missing. getStatus upper-cases the status to match TracIssueStatus, so a missing or
 * unknown status throws IllegalArgumentException.
 */
package com.miratra.plugin.trac.transport;

import org.json.JSONObject;

public record TracIssue(long getId, JSONObject fields) {
	public String getSummary() { return fields.optString("summary"); }

	public TracIssueStatus getStatus() { return TracIssueStatus.valueOf(fields.optString("status").toUpperCase()); }

	public String getMilestoneName() { return fields.optString("milestone"); }

	public String getVersionName() { return fields.optString("version"); }
}
