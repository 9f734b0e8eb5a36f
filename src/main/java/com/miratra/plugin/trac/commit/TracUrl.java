/*
 * Derives a Trac base URL from a bugtraq URL that ends in /ticket/%BUGID%; for example,
 * x/trac/ticket/%BUGID% gives x/trac. Any other URL gives null.
 */
package com.miratra.plugin.trac.commit;

import org.jetbrains.annotations.Nullable;

public record TracUrl(String getBaseUrl) {
	@Nullable
	public static TracUrl parseFromBugtraqUrls(String bugtraqUrl) {
		return bugtraqUrl.endsWith("/ticket/%BUGID%") ? new TracUrl(bugtraqUrl.replace("/ticket/%BUGID%", "")) : null;
	}
}
