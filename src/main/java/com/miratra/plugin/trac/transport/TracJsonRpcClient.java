/*
 * Wraps Trac's JSON-RPC interface for one connection: reading tickets by id or by query, listing
 * versions and milestones whose date field is 0, and resolving a ticket as fixed. Each public
 * method goes through call, which makes one new HTTP request per RPC and returns the reply's
 * result member, or null when that member is absent.
 */
package com.miratra.plugin.trac.transport;

import com.miratra.plugin.trac.commit.TracUIConnection;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.function.Function;

import org.json.*;

public record TracJsonRpcClient(TracUIConnection connection) {
	public TracIssue getIssueById(int id) throws IOException {
		JSONArray ticket = (JSONArray)call("ticket.get", id);
		// Index 3 of the ticket.get array holds the ticket's attribute object; a null result gives
		// null instead.
		return ticket != null ? new TracIssue(id, ticket.getJSONObject(3)) : null;
	}

	public List<TracIssue> getIssues(String query) throws IOException {
		List<TracIssue> issues = new ArrayList<>();
		// This makes one more request per id, and the ids must arrive as JSON integers for the
		// cast.
		for (Object id : (JSONArray)call("ticket.query", query)) issues.add(getIssueById((Integer)id));
		return issues;
	}

	public List<TracIssueVersion> getUnreleasedVersionsInOrder() throws IOException {
		return getUndated("version", "time", TracIssueVersion::new);
	}

	public List<TracIssueMilestone> getIncompleteMilestonesInOrder() throws IOException {
		return getUndated("milestone", "completed", TracIssueMilestone::new);
	}

	public void resolveIssue(int id, String comment, String version, String milestone) throws IOException {
		// org.json removes a key that is put with null, so a null version or milestone is left out
		// of the update.
		JSONObject fields = new JSONObject().put("action", "resolve").put("action_resolve_resolve_resolution", "fixed");
		call("ticket.update", id, comment, fields.put("version", version).put("milestone", milestone));
	}

	private <T> List<T> getUndated(String type, String dateField, Function<String, T> create) throws IOException {
		List<T> undated = new ArrayList<>();
		for (Object name : (JSONArray)call("ticket." + type + ".getAll")) {
			// A missing date field counts as 1, so only entries that report exactly 0 are kept, in
			// the order getAll listed them.
			if (((JSONObject)call("ticket." + type + ".get", name)).optInt(dateField, 1) == 0) undated.add(create.apply((String)name));
		}
		return undated;
	}

	private Object call(String method, Object... params) throws IOException {
		HttpURLConnection http = (HttpURLConnection)new URL(connection.getUrl() + "/login/jsonrpc").openConnection();
		http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(String.valueOf(connection.getLogin()).getBytes()));
		http.setRequestProperty("Content-Type", "application/json");
		http.setDoOutput(true);
		http.getOutputStream().write(new JSONObject().put("method", method).put("params", params).toString().getBytes());
		if (http.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(http.getResponseCode() + " " + http.getResponseMessage());
		JSONObject response = new JSONObject(new JSONTokener(http.getInputStream())), error = response.optJSONObject("error");
		// An error with code 404 is not thrown; the method then returns the result member, which
		// is usually absent, so callers get null.
		if (error != null && error.optInt("code") != 404) throw new IOException(error.optString("message"));
		return response.opt("result");
	}
}
