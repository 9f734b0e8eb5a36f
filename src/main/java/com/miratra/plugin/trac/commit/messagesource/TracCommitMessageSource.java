/*
 * Supplies a commit message chosen from open Trac tickets when the commit's bugtraq URL points to
 * a Trac; otherwise it returns without calling the consumer. It links a loader and a dialog to
 * each other and shows the dialog without waiting. It then starts the ticket query, so the tickets
 * arrive in a dialog that is already open. Only result 2 saves the pattern and passes the message
 * on.
 */
package com.miratra.plugin.trac.commit.messagesource;

import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.openapi.smartsvn.command.commit.CommitBugtraqProperties;
import com.miratra.openapi.smartsvn.settings.Settings;
import com.miratra.plugin.trac.TracPlugin;
import com.miratra.plugin.trac.commit.*;

import java.util.ArrayList;
import java.util.function.Consumer;

public record TracCommitMessageSource(SmartSvnServices services) implements SmartSvnServices.ICommitMessageSource {
	private static final String SETTINGS_KEY_PATTERN = "commitMessagePattern";

	public void getCommitMessage(CommitBugtraqProperties bugtraqProperties, Consumer<String> messageConsumer) {
		// String.valueOf turns a null URL into "null", which lacks the ticket suffix, so the
		// method returns without showing anything.
		TracUrl url = TracUrl.parseFromBugtraqUrls(String.valueOf(bugtraqProperties.getURL()));
		if (url == null) return;
		Settings settings = services.getSettingsServices().getGlobalSettingsProvider().getSettings(TracPlugin.ID);
		TracIssueLoader issueLoader = new TracIssueLoader(new TracUIConnection(url.getBaseUrl(), services.getSettingsServices(), true,
				services.getGuiSpacings(), services.getDialogDisplayer()), services.getJobExecutor());
		TracQueryConfiguration queryConfiguration = new TracQueryConfiguration("status!=closed");
		// issueLoader.dialog must be set before load() runs, because the loader's completion
		// runnable calls setIssues on it.
		TracCommitMessageSourceDialog dialog = issueLoader.dialog = new TracCommitMessageSourceDialog(new ArrayList<>(), issueLoader,
				queryConfiguration, settings.getString(SETTINGS_KEY_PATTERN, null), bugtraqProperties, services.getDialogDisplayer());
		services.getDialogDisplayer().showAsync(dialog, result -> {
			// Any result other than 2 ends here, with no message and no saved pattern.
			if (result != 2) return;
			// A null pattern leaves the previously saved one in place.
			if (dialog.getCommitMessagePattern() != null) settings.putString(SETTINGS_KEY_PATTERN, dialog.getCommitMessagePattern());
			messageConsumer.accept(dialog.getCommitMessage());
		});
		issueLoader.load(queryConfiguration, false);
	}
}
