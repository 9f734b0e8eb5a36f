package com.miratra.plugin.trac.transport;

/**
 * Ticket statuses recognised by TracIssue; getName reverses its upper-casing, so CLOSED gives
 * "closed".
 */
public enum TracIssueStatus {
	NEW, ASSIGNED, ACCEPTED, REOPENED, CLOSED;

	public String getName() { return name().toLowerCase(); }
}
