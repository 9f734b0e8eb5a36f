/*
 * Asks whether to resolve a ticket as fixed, and with which version and milestone, offering the
 * packet's unreleased versions and incomplete milestones. The packet's issue and both lists must
 * be loaded before createComponent runs. After ok(), doResolve and the getters return the choices,
 * and an empty combo is reported as null.
 */
package com.miratra.plugin.trac.commit.workflow;

import com.miratra.openapi.gui.GuiSpacings;
import com.miratra.openapi.gui.dialog.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;

final class TracResolveIssueDialog extends AbstractOkCancelDialog {
	private final TracResolvablePacket packet;
	private Button resolveButton;
	private Combo versionCombo;
	private Combo milestoneCombo;
	private boolean resolve;
	private String fixVersion;
	private String fixMilestone;

	private TracResolveIssueDialog(TracResolvablePacket packet) {
		this.packet = packet;
	}

	public static TracResolveIssueDialog getInstance(TracResolvablePacket packet, GuiSpacings spacings) {
		return new TracResolveIssueDialog(packet);
	}

	public String getTitle() { return "Resolve Trac Issue"; }

	public Control createComponent(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new FillLayout(SWT.VERTICAL));
		new Label(panel, SWT.NONE).setText("#" + packet.getIssueId() + ": " + packet.issue.getSummary());
		resolveButton = new Button(panel, SWT.CHECK);
		resolveButton.setText("Resolve as fixed, in version and milestone:");
		// Resolving is preselected, so confirming without changes resolves the ticket.
		resolveButton.setSelection(true);
		versionCombo = new Combo(panel, SWT.READ_ONLY);
		packet.unreleasedVersions.forEach(version -> versionCombo.add(version.name()));
		// When the ticket's version is not among the unreleased ones, indexOf gives -1 and
		// select(-1) leaves nothing selected, so the combo shows "".
		versionCombo.select(versionCombo.indexOf(packet.issue.getVersionName()));
		milestoneCombo = new Combo(panel, SWT.READ_ONLY);
		packet.incompleteMilestones.forEach(milestone -> milestoneCombo.add(milestone.name()));
		milestoneCombo.select(milestoneCombo.indexOf(packet.issue.getMilestoneName()));
		return panel;
	}
	protected void ok() throws DialogValidationFailedException {
		resolve = resolveButton.getSelection();
		// A READ_ONLY combo's text is "" only when nothing is selected, which is mapped to null.
		fixVersion = versionCombo.getText().isEmpty() ? null : versionCombo.getText();
		fixMilestone = milestoneCombo.getText().isEmpty() ? null : milestoneCombo.getText();
		super.ok();
	}

	public boolean doResolve() { return resolve; }

	public String getFixVersion() { return fixVersion; }

	public String getFixMilestone() { return fixMilestone; }
}
