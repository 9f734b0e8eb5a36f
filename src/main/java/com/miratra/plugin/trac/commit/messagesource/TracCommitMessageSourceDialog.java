/*
 * Shows a multi-select table of Trac issues and turns the chosen rows into a commit message. Row i
 * of the table always shows issues.get(i), so ok() and setIssues map selected rows straight back
 * to issues. Pressing Select, double-clicking or pressing Enter runs ok(), which joins the issues'
 * summaries with the pattern or the bugtraq properties. While the dialog is open, setIssues can
 * replace the list and keeps the selection by issue id. Refresh asks the loader to reload, and
 * Configure edits the pattern in a second dialog. createComponent must run before setIssues or ok,
 * because both use the table it builds.
 */
package com.miratra.plugin.trac.commit.messagesource;

import com.miratra.openapi.gui.dialog.AbstractDialog;
import com.miratra.openapi.gui.dialog.AbstractOkCancelDialog;
import com.miratra.openapi.gui.dialog.DialogDisplayer;
import com.miratra.openapi.gui.dialog.DialogValidationFailedException;
import com.miratra.openapi.gui.dialog.IDialogResultHandler;
import com.miratra.openapi.smartsvn.command.commit.CommitBugtraqProperties;
import com.miratra.plugin.trac.transport.TracIssue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TracCommitMessageSourceDialog extends AbstractOkCancelDialog {
	private final TracIssueLoader issueLoader;
	private final TracQueryConfiguration queryConfiguration;
	private final DialogDisplayer dialogDisplayer;
	private final CommitBugtraqProperties bugtraqProperties;

	/**
	 * Kept in step with the table rows: both ok() and setIssues index this list with table row
	 * indices.
	 */
	private List<TracIssue> issues;
	private Table table;
	/**
	 * Assigned only in ok(), just before the dialog closes through super.ok().
	 */
	private String commitMessage;
	private String commitMessagePattern;

	public TracCommitMessageSourceDialog(@Nullable List<TracIssue> issues, @NotNull TracIssueLoader issueLoader, @Nullable TracQueryConfiguration queryConfiguration, @Nullable String commitMessagePattern, @NotNull CommitBugtraqProperties bugtraqProperties, @NotNull DialogDisplayer dialogDisplayer) {
		// A null list becomes an empty one, so the size checks in setIssues and the row count in
		// updateTableFromIssues still work.
		this.issues = issues != null ? issues : new ArrayList<TracIssue>();
		this.issueLoader = issueLoader;
		this.queryConfiguration = queryConfiguration;
		this.commitMessagePattern = commitMessagePattern;
		this.bugtraqProperties = bugtraqProperties;
		this.dialogDisplayer = dialogDisplayer;
		getOkAction().setName("Select");
	}

	@NotNull
	public String getTitle() {
		return "Select Trac Issue";
	}

	@NotNull
	public Control createComponent(@NotNull final Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE) {
			// Always asks for 600 by 400 pixels, whatever hints the layout passes.
			public Point computeSize(int wHint, int hHint, boolean changed) {
				return new Point(600, 400);
			}
		};
		panel.setLayout(new FillLayout());

		this.table = new Table(panel, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		table.setHeaderVisible(true);
		new TableColumn(table, SWT.RIGHT).setText("ID");
		new TableColumn(table, SWT.NONE).setText("Summary");
		new TableColumn(table, SWT.NONE).setText("Status");
		new TableColumn(table, SWT.NONE).setText("Milestone");
		new TableColumn(table, SWT.NONE).setText("Version");
		// DefaultSelection fires on double-click or Enter on a row, and it goes through the same
		// validation and message building as the Select button.
		table.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				performOk();
			}
		});
		// Fills the rows from the list given to the constructor, then sizes each column to that
		// content.
		updateTableFromIssues();
		pack();

		return panel;
	}

	@Override
	protected void ok() throws DialogValidationFailedException {
		final int[] selection = table.getSelectionIndices();
		if (selection.length == 0) {
			// Throwing leaves the dialog open and points the user at the table instead of closing
			// it with no issue.
			throw new DialogValidationFailedException(table, "Please select one or more issue.", "Or press Cancel to abort.");
		}
		List<TracIssue> selectedIssues = new ArrayList<TracIssue>();
		for (int row : selection) {
			selectedIssues.add(this.issues.get(row));
		}
		// The trimmed pattern is stored back, so getCommitMessagePattern returns the trimmed form
		// after a successful ok.
		if (this.commitMessagePattern != null)
			this.commitMessagePattern = this.commitMessagePattern.trim();
		this.commitMessage = createCommitMessage(selectedIssues, this.commitMessagePattern, this.bugtraqProperties);
		super.ok();
	}

	@Override
	@NotNull
	public Button initButtonPanel(@NotNull AbstractDialog.ButtonPanel buttonPanel) {
		buttonPanel.addButton(new AbstractDialog.ButtonAction(this, "Refresh", 3) {
			public void performAction() {
				issueLoader.load(queryConfiguration, true);
			}
		});
		// Configure is offered only when there is no bugtraq message, because createCommitMessage
		// uses the pattern only in that case.
		if (bugtraqProperties.getMessage() == null)
			buttonPanel.addButton(new AbstractDialog.ButtonAction(this, "Configure", 3) {
				public void performAction() {
					configureMessagePattern();
				}
			});
		return super.initButtonPanel(buttonPanel);
	}

	@NotNull
	public String getCommitMessage() {
		return this.commitMessage;
	}

	@Nullable
	public String getCommitMessagePattern() {
		return this.commitMessagePattern;
	}

	public void setIssues(@NotNull List<TracIssue> issues) {
		// Columns are re-packed only when the table goes from empty to filled, so later refreshes
		// keep the current column widths.
		boolean firstNonEmptySet = this.issues.size() == 0 && issues.size() > 0;
		final Set<Long> selectedKeys = new HashSet<Long>();
		// Selected ids are read before the list is replaced, because the row indices refer to the
		// old list.
		for (int row : this.table.getSelectionIndices()) {
			selectedKeys.add(this.issues.get(row).getId());
		}
		this.issues = issues;
		updateTableFromIssues();
		if (firstNonEmptySet) {
			pack();
		}
		// Example: if ids 7 and 12 were selected and the new list is [12, 5, 7], rows 0 and 2 get
		// selected. Ids missing from the new list are dropped.
		if (selectedKeys.size() > 0) {
			final List<Integer> indicesToSelect = new ArrayList<Integer>();
			int i = 0;
			for (TracIssue issue : issues) {
				if (selectedKeys.contains(issue.getId())) {
					indicesToSelect.add(i);
				}
				i++;
			}
			final int[] indicesToSelectArray = new int[indicesToSelect.size()];
			for (i = 0; i < indicesToSelectArray.length; i++) {
				indicesToSelectArray[i] = indicesToSelect.get(i);
			}
			this.table.setSelection(indicesToSelectArray);
		}
	}

	private void updateTableFromIssues() {
		// Redraw is turned off while rows are rewritten, and the finally block turns it back on
		// even if reading an issue throws.
		this.table.setRedraw(false);
		try {
			// setItemCount adds or removes rows to match the list, and the loop then overwrites
			// every row's five cells.
			this.table.setItemCount(this.issues.size());
			TableItem[] items = this.table.getItems();
			for (int i = 0; i < items.length; i++) {
				TableItem item = items[i];
				final TracIssue issue = this.issues.get(i);
				item.setText(0, String.valueOf(issue.getId()));
				item.setText(1, issue.getSummary());
				item.setText(2, issue.getStatus().getName());
				item.setText(3, issue.getMilestoneName());
				item.setText(4, issue.getVersionName());
			}
		} finally {
			this.table.setRedraw(true);
		}
	}

	private void pack() {
		for (TableColumn column : this.table.getColumns()) {
			column.pack();
		}
	}

	private void configureMessagePattern() {
		final TracConfigureCommitMessagePatternDialog messagePatternDialog = new TracConfigureCommitMessagePatternDialog(this.commitMessagePattern);
		// The pattern dialog is shown asynchronously, so the field changes only when its result
		// arrives, and ok() uses whatever value is current.
		this.dialogDisplayer.showAsync(messagePatternDialog, new IDialogResultHandler() {
			public void handleDialogResult(int value) {
				// only an OK result takes over the edited pattern
				if (value != 2) return;
				commitMessagePattern = messagePatternDialog.getCommitMessagePattern();
			}
		});
	}

	/**
	 * Example: with bugtraq message "Issue %BUGID%", issues 3 "Crash" and 5 "Typo", and append
	 * off, the result is "Issue 3,Issue 5\nCrash\nTypo". With no bugtraq message and pattern
	 * "#%BUGID%: %MESSAGE%", the result is "#3: Crash\n#5: Typo".
	 */
	@NotNull
	private static String createCommitMessage(@NotNull List<TracIssue> issues, @Nullable String commitMessagePattern, @NotNull CommitBugtraqProperties bugtraqProperties) {
		StringBuilder idBuilder = new StringBuilder();
		StringBuilder messageBuilder = new StringBuilder();
		final String bugtraqMessage = bugtraqProperties.getMessage();
		if (bugtraqMessage != null) {
			for (Iterator<TracIssue> it = issues.iterator(); it.hasNext(); ) {
				final TracIssue issue = it.next();
				idBuilder.append(bugtraqMessage.replace("%BUGID%", String.valueOf(issue.getId())));
				if (it.hasNext()) {
					idBuilder.append(",");
				}
			}
		}
		for (Iterator<TracIssue> it = issues.iterator(); it.hasNext(); ) {
			final TracIssue issue = it.next();
			// The pattern applies only when there is no bugtraq message and the pattern is not
			// empty. In every other case each line is the plain summary.
			if (bugtraqMessage == null &&
					commitMessagePattern != null && !commitMessagePattern.isEmpty()) {
				String message = commitMessagePattern.replace("%BUGID%", String.valueOf(issue.getId()));
				message = message.replace("%MESSAGE%", issue.getSummary());
				messageBuilder.append(message);
			} else {
				messageBuilder.append(issue.getSummary());
			}
			if (it.hasNext()) {
				messageBuilder.append("\n");
			}
		}
		if (bugtraqMessage != null) {
			// isAppend decides whether the id line goes after the summaries or before them.
			if (bugtraqProperties.isAppend()) {
				return messageBuilder.toString() + "\n" + idBuilder.toString();
			} else {
				return idBuilder.toString() + "\n" + messageBuilder.toString();
			}
		} else {
			return messageBuilder.toString();
		}
	}
}
