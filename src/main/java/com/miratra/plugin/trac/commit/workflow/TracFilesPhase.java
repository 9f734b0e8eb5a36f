/*
 * Wraps another commit phase. Once that phase's update succeeds, it offers to resolve the Trac
 * issues that the commit messages reference. Issue ids are taken from each packet's message
 * through its bugtraq properties and Trac URL, then sorted by id. A background job fetches each
 * issue and keeps only those with an open status, then asks the user about each one in a resolve
 * dialog. The chosen resolutions are stored in selectedResolvePackets for getResolvePackets, and
 * the success runnable runs only if the user did not cancel.
 */
package com.miratra.plugin.trac.commit.workflow;

import com.miratra.openapi.gui.GuiSpacings;
import com.miratra.openapi.gui.dialog.DialogDisplayer;
import com.miratra.openapi.gui.dialog.IDialogFactory;
import com.miratra.openapi.smartsvn.command.commit.CommitBugtraqProperties;
import com.miratra.openapi.smartsvn.command.commit.CommitPacket;
import com.miratra.openapi.smartsvn.command.commit.CommitPacketPhaseState;
import com.miratra.openapi.smartsvn.command.commit.FilterCommitPacketPhase;
import com.miratra.openapi.smartsvn.command.commit.ICommitPacketPhase;
import com.miratra.openapi.smartsvn.settings.SettingsServices;
import com.miratra.openapi.smartsvn.thread.IJob;
import com.miratra.openapi.smartsvn.thread.IJobSuccessRunnable;
import com.miratra.openapi.smartsvn.thread.JobExecutor;
import com.miratra.openapi.smartsvn.thread.ProgressViewer;
import com.miratra.openapi.util.UiUtils;
import com.miratra.plugin.trac.TracPlugin;
import com.miratra.plugin.trac.commit.TracUIConnection;
import com.miratra.plugin.trac.commit.TracUrl;
import com.miratra.plugin.trac.transport.TracIssue;
import com.miratra.plugin.trac.transport.TracIssueMilestone;
import com.miratra.plugin.trac.transport.TracIssueStatus;
import com.miratra.plugin.trac.transport.TracIssueVersion;
import com.miratra.plugin.trac.transport.TracJsonRpcClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TracFilesPhase extends FilterCommitPacketPhase {
	/**
	 * Defaults to enabled. Any property value other than exactly "true" turns the whole resolve
	 * step off.
	 */
	private final static boolean RESOLVE_ENABLED = "true".equals(System.getProperty("smartsvn.plugin.trac.show-resolveIssue-dialog", "true"));
	private final SettingsServices settingsServices;
	private final JobExecutor jobExecutor;
	private final DialogDisplayer dialogDisplayer;
	private final GuiSpacings spacings;
	/**
	 * Null means that no choice is available: it is reset at the start of each update and left
	 * null when the user cancels a dialog.
	 */
	private List<TracResolvePacket> selectedResolvePackets;

	public TracFilesPhase(@NotNull final ICommitPacketPhase internalPhase, @NotNull final SettingsServices settingsServices, @NotNull final JobExecutor jobExecutor, @NotNull final GuiSpacings spacings, final DialogDisplayer dialogDisplayer) {
		super(internalPhase);

		this.settingsServices = settingsServices;
		this.jobExecutor = jobExecutor;
		this.dialogDisplayer = dialogDisplayer;
		this.spacings = spacings;
	}

	@Override
	public void updateTo(@NotNull final CommitPacketPhaseState state, @NotNull final Runnable successRunnable) {
		super.updateTo(state, new Runnable() {
			@Override
			public void run() {
				// Cleared first so that a selection from an earlier update is never returned for
				// this one.
				selectedResolvePackets = null;
				if (!RESOLVE_ENABLED) {
					successRunnable.run();
					return;
				}
				// Issues from all commit packets are gathered into one set, which is later sorted
				// by issue id.
				final Set<TracResolvablePacket> allResolvablePackets = new HashSet<TracResolvablePacket>();
				for (CommitPacket packet : new ArrayList<CommitPacket>(state.getPackets())) {
					allResolvablePackets.addAll(extractResolvablePackets(packet, settingsServices, spacings, dialogDisplayer));
				}
				// When no message references an issue, the update finishes at once, without
				// starting a job.
				if (allResolvablePackets.isEmpty()) {
					successRunnable.run();
					return;
				}
				processResolvablePackets(allResolvablePackets, jobExecutor, successRunnable, dialogDisplayer);
			}
		});
	}

	@Nullable
	public List<TracResolvePacket> getResolvePackets() {
		UiUtils.assertThreadAccess();
		// Callers get a read-only view, and null still tells them that nothing was chosen.
		return selectedResolvePackets != null ? Collections.unmodifiableList(selectedResolvePackets) : null;
	}

	private void processResolvablePackets(@NotNull final Set<TracResolvablePacket> allResolvablePackets,
			@NotNull JobExecutor jobExecutor, final Runnable successRunnable, @NotNull final DialogDisplayer dialogDisplayer) {
		TracPlugin.LOGGER.debug("Filtering resolvable packets");
		final List<TracResolvablePacket> resolvablePacketsInOrder = new ArrayList<TracResolvablePacket>(allResolvablePackets);
		// Sorting by issue id makes the queries and the resolve dialogs follow ascending id order.
		Collections.sort(resolvablePacketsInOrder, new Comparator<TracResolvablePacket>() {

			@Override
			public int compare(TracResolvablePacket o1, TracResolvablePacket o2) {
				return o1.getIssueId().compareTo(o2.getIssueId());
			}
		});

		// The Trac queries and the per-issue dialogs both run inside this job. The returned
		// runnable decides whether the update continues.
		jobExecutor.executeAsync("Trac", new IJob() {
			public IJobSuccessRunnable execute(@NotNull ProgressViewer progressViewer) {
				int progress = 0;
				final List<TracResolvablePacket> resolvablePackets = new ArrayList<TracResolvablePacket>();
				for (final TracResolvablePacket packet : resolvablePacketsInOrder) {
					progressViewer.setMessage("Querying " + packet.getConnection().getUrl());
					progressViewer.setProgress(progress++, resolvablePacketsInOrder.size());
					try {
						final TracJsonRpcClient client = new TracJsonRpcClient(packet.getConnection());
						final TracIssue issue = client.getIssueById(packet.getIssueId());
						// Issues that Trac does not return are logged and skipped without telling
						// the user.
						if (issue == null) {
							TracPlugin.LOGGER.debug(" ... " + packet + " not exists in Trac");
							continue;
						}
						if (!isResolvable(issue)) {
							TracPlugin.LOGGER.debug(" ... " + packet + " not resolvable (status=" + issue.getStatus() + ")");
							continue;
						}
						// Versions and milestones are fetched once per issue from that issue's
						// connection, so each dialog offers the choices of its own Trac site.
						final List<TracIssueVersion> unreleasedVersions = client.getUnreleasedVersionsInOrder();
						final List<TracIssueMilestone> incompleteMilestones = client.getIncompleteMilestonesInOrder();
						packet.setIssue(issue);
						packet.setUnreleasedVersions(unreleasedVersions);
						packet.setIncompleteMilestones(incompleteMilestones);
						resolvablePackets.add(packet);
						TracPlugin.LOGGER.debug(" ... " + packet + " is resolvable.");
					} catch (Exception ex) {
						TracPlugin.LOGGER.error(ex.getMessage(), ex);
						dialogDisplayer.showErrorDialogSync("Trac", ex.getMessage(), null);
					}
				}
				selectedResolvePackets = chooseResolvePackets(resolvablePackets);
				return new IJobSuccessRunnable() {
					public void runInEdt(@NotNull DialogDisplayer dialogDisplayer) {
						// If the user cancelled, successRunnable never runs, so the update stops
						// here.
						if (selectedResolvePackets != null) {
							successRunnable.run();
						}
					}
				};
			}
		});
	}

	@Nullable
	private List<TracResolvePacket> chooseResolvePackets(@NotNull final List<TracResolvablePacket> resolvablePackets) {
		// This local list shadows the field of the same name. The caller assigns the return value
		// to the field.
		final List<TracResolvePacket> selectedResolvePackets = new ArrayList<TracResolvePacket>();
		for (final TracResolvablePacket packet : resolvablePackets) {
			final TracResolveIssueDialog resolveIssueDialog = dialogDisplayer.showSync(new IDialogFactory<TracResolveIssueDialog>() {
				@Override
				@NotNull
				public TracResolveIssueDialog createDialog() {
					return TracResolveIssueDialog.getInstance(packet, spacings);
				}
			});
			// A null dialog means the user cancelled: the whole choice is dropped, including
			// issues already accepted, and null is returned.
			if (resolveIssueDialog == null) {
				TracPlugin.LOGGER.debug(" ... " + packet + " cancelled");
				return null;
			}
			// Declining one issue skips it, but the user is still asked about the remaining
			// issues.
			if (!resolveIssueDialog.doResolve()) {
				TracPlugin.LOGGER.debug(" ... " + packet + " not selected");
				continue;
			}
			TracPlugin.LOGGER.debug(" ... " + packet + " selected");
			final String fixVersion = resolveIssueDialog.getFixVersion();
			final String fixMilestone = resolveIssueDialog.getFixMilestone();
			selectedResolvePackets.add(new TracResolvePacket(packet.getConnection(), packet.getIssueId(), fixVersion, fixMilestone));
		}
		return selectedResolvePackets;
	}

	/**
	 * Only NEW, ASSIGNED, ACCEPTED and REOPENED count as open, and they are compared by identity
	 * with the constants. Any other status is never offered for resolving.
	 */
	private static boolean isResolvable(@NotNull TracIssue issue) {
		TracIssueStatus status = issue.getStatus();
		//noinspection ObjectEquality
		return status == TracIssueStatus.ACCEPTED || status == TracIssueStatus.ASSIGNED
				|| status == TracIssueStatus.REOPENED || status == TracIssueStatus.NEW;
	}

	@NotNull
	private static Collection<TracResolvablePacket> extractResolvablePackets(@NotNull CommitPacket packet, @NotNull SettingsServices settingsServices, @NotNull GuiSpacings spacings, @NotNull DialogDisplayer dialogDisplayer) {
		TracPlugin.LOGGER.debug("Extracting resolvable packets for " + packet.getCommitRoot());
		final CommitBugtraqProperties bugtraqProperties = packet.getBugtraqProperties();
		if (bugtraqProperties == null) {
			TracPlugin.LOGGER.debug(" ... no bugtraq-properties");
			return Collections.emptyList();
		}
		final String urlStr = bugtraqProperties.getURL();
		if (urlStr == null) {
			TracPlugin.LOGGER.debug(" ... no bugtraq URL");
			return Collections.emptyList();
		}
		final TracUrl url = TracUrl.parseFromBugtraqUrls(urlStr);
		if (url == null) {
			TracPlugin.LOGGER.debug(" ... no valid Trac URL");
			return Collections.emptyList();
		} else {
			TracPlugin.LOGGER.debug(" ... URL is " + url);
		}

		final String message = packet.getMessage();
		final List<TracResolvablePacket> resolvePackets = new ArrayList<TracResolvablePacket>();
		// All issues found in this packet's message share this one connection to the Trac base
		// URL.
		final TracUIConnection connection = new TracUIConnection(url.getBaseUrl(), settingsServices, true, spacings, dialogDisplayer);
		TracPlugin.LOGGER.debug("Parsing message '" + message + "'");
		if (message != null) {
			final List<String> issueIds = bugtraqProperties.parseIssueIds(message);
			if (issueIds == null)
				return Collections.emptyList();
			for (String idStr : issueIds) {
				try {
					// Ids must parse as integers: for example "12" becomes 12, while "12a" is
					// logged and skipped.
					resolvePackets.add(new TracResolvablePacket(Integer.valueOf(idStr), connection));
					TracPlugin.LOGGER.debug(" ... found issue " + idStr);
				} catch (NumberFormatException e) {
					TracPlugin.LOGGER.error(" ... skip invalid issue id " + idStr);
				}
			}
		}
		return resolvePackets;
	}
}
