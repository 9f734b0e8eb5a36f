/*
 * Lets the user edit the commit message pattern in a single text field; the dialog title names the
 * %BUGID% and %MESSAGE% placeholders. A null pattern starts as "". getCommitMessagePattern returns
 * the starting value until ok() stores the edited text.
 */
package com.miratra.plugin.trac.commit.messagesource;

import com.miratra.openapi.gui.dialog.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;

final class TracConfigureCommitMessagePatternDialog extends AbstractOkCancelDialog {
	private String commitMessagePattern;
	private Text text;

	public TracConfigureCommitMessagePatternDialog(String commitMessagePattern) {
		this.commitMessagePattern = commitMessagePattern != null ? commitMessagePattern : "";
	}

	public String getTitle() { return "Pattern: %BUGID%, %MESSAGE%"; }

	public Control createComponent(Composite parent) {
		text = new Text(parent, SWT.BORDER);
		text.setText(commitMessagePattern);
		return text;
	}
	protected void ok() throws DialogValidationFailedException {
		commitMessagePattern = text.getText();
		super.ok();
	}

	public String getCommitMessagePattern() { return commitMessagePattern; }
}
