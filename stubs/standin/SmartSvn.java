// Stand-in for SmartSVN, the host of both plug-ins: action ID DIR... | commit WC [MESSAGE]
package standin;

import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.openapi.smartsvn.command.commit.*;
import com.miratra.openapi.smartsvn.file.SvnDirectory;
import com.miratra.openapi.smartsvn.file.gui.*;
import com.miratra.plugin.tagmultiple.TagMultipleProjectRootsPlugin;
import com.miratra.plugin.trac.TracPlugin;
import java.io.File;
import java.util.*;
import org.eclipse.swt.widgets.Display;
import org.tmatesoft.svn.core.*;
import org.tmatesoft.svn.core.wc.*;

public final class SmartSvn {
	public static void main(String[] args) throws SVNException {
		Display display = Display.getDefault();
		SmartSvnServices services = start();
		if (args[0].equals("action")) action(services, args[1], Arrays.copyOfRange(args, 2, args.length));
		else commit(services, args[1], args.length > 2 ? args[2] : null);
		while (display.getShells().length > 0) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}

	public static SmartSvnServices start() {
		SmartSvnServices services = new SmartSvnServices();
		new TagMultipleProjectRootsPlugin().initialize(services);
		new TracPlugin().initialize(services);
		return services;
	}

	public static void action(SmartSvnServices services, String id, String... dirs) throws SVNException {
		Set<SvnDirectory> directories = new LinkedHashSet<>();
		for (String dir : dirs) {
			File file = new File(dir).getAbsoluteFile();
			directories.add(new SvnDirectory(file, new SvnDirectory.Path(SVNWCUtil.isWorkingCopyRoot(file) ? "" : file.getName())));
		}
		SelectedSvnDirectories selection = new SelectedSvnDirectories(directories);
		ISvnFileDirectoryAction action = services.projectActionProvider.apply(id);
		if (action.isApplicable(new SelectedSvnFiles(), selection)) action.execute(selection, null, services);
	}

	public static void commit(SmartSvnServices services, String path, String message) throws SVNException {
		SVNClientManager svn = SVNClientManager.newInstance();
		File wc = new File(path);
		String[] bugtraq = {"url", "message", "append"};
		for (int i = 0; i < 3; i++) {
			SVNPropertyData data = svn.getWCClient().doGetProperty(wc, "bugtraq:" + bugtraq[i], SVNRevision.WORKING, SVNRevision.WORKING);
			bugtraq[i] = data != null ? SVNPropertyValue.getPropertyAsString(data.getValue()) : null;
		}
		CommitBugtraqProperties properties = new CommitBugtraqProperties(bugtraq[0], bugtraq[1], !"false".equals(bugtraq[2]));
		if (message == null) services.commitMessageSource.getCommitMessage(properties, chosen -> commit(services, svn, new CommitPacket(wc, properties, chosen)));
		else commit(services, svn, new CommitPacket(wc, properties, message));
	}

	static void commit(SmartSvnServices services, SVNClientManager svn, CommitPacket packet) {
		// This innermost phase does no file work of its own and at once runs the success runnable,
		// so the SVNKit commit follows as soon as the wrapping phase passes control on.
		ICommitPacketPhase phase = services.commitWorkflow.createFilesPhase((state, successRunnable) -> successRunnable.run());
		phase.updateTo(new CommitPacketPhaseState(List.of(packet)), () -> {
			try {
				long revision = svn.getCommitClient().doCommit(new File[]{packet.getCommitRoot()}, false, packet.getMessage(), false, true).getNewRevision();
				if (revision >= 0) services.commitWorkflow.commitSucceeded(revision, phase);
			} catch (SVNException ex) {
				throw new IllegalStateException(ex);
			}
		});
	}
}
