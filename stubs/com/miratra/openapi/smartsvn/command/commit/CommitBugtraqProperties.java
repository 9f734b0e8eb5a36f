// SmartSVN stand-in
package com.miratra.openapi.smartsvn.command.commit;

import java.util.List;
import java.util.regex.Pattern;

public record CommitBugtraqProperties(String getURL, String getMessage, boolean isAppend) {
	public List<String> parseIssueIds(String text) {
		if (getMessage == null) return null;
		return Pattern.compile(Pattern.quote(getMessage).replace("%BUGID%", "\\E(\\w+)\\Q")).matcher(text).results().map(result -> result.group(1)).toList();
	}
}
