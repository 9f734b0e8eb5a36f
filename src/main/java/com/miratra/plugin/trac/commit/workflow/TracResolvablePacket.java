/*
 * Pairs a ticket id with the connection it came from. It also carries the ticket, the unreleased
 * versions and the incomplete milestones that TracResolveIssueDialog reads. Equality and the hash
 * use only the id and the connection URL. The same id on two Tracs therefore stays distinct, while
 * duplicates from one Trac collapse in a set whatever data they carry.
 */
package com.miratra.plugin.trac.commit.workflow;

import com.miratra.plugin.trac.commit.TracUIConnection;
import com.miratra.plugin.trac.transport.*;

import java.util.List;
import java.util.Objects;

final class TracResolvablePacket {
	private final Integer issueId;
	private final TracUIConnection connection;
	TracIssue issue;
	List<TracIssueVersion> unreleasedVersions;
	List<TracIssueMilestone> incompleteMilestones;

	public TracResolvablePacket(Integer issueId, TracUIConnection connection) {
		this.issueId = issueId;
		this.connection = connection;
	}

	public Integer getIssueId() { return issueId; }
	public TracUIConnection getConnection() { return connection; }
	public void setIssue(TracIssue issue) { this.issue = issue; }
	public void setUnreleasedVersions(List<TracIssueVersion> unreleasedVersions) { this.unreleasedVersions = unreleasedVersions; }
	public void setIncompleteMilestones(List<TracIssueMilestone> incompleteMilestones) { this.incompleteMilestones = incompleteMilestones; }

	public boolean equals(Object obj) {
		// issueId and connection must be non-null, or equals throws NullPointerException. hashCode
		// agrees with equals because it hashes the same two values.
		return obj instanceof TracResolvablePacket other && issueId.equals(other.issueId) && connection.getUrl().equals(other.connection.getUrl());
	}

	public int hashCode() { return Objects.hash(issueId, connection.getUrl()); }
}
