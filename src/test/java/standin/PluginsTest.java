package standin;

import static org.junit.Assert.*;

import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.openapi.smartsvn.command.commit.CommitBugtraqProperties;
import com.miratra.plugin.trac.commit.TracUIConnection;
import com.miratra.plugin.trac.transport.*;
import java.util.*;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PluginsTest {
	static Deque<Runnable> answers = new ArrayDeque<>();
	static {
		// asyncExec holds the answer back until the dialog's event loop runs. Once the queue is
		// empty, poll gives null and nothing runs.
		Display.getDefault().addFilter(SWT.Show, event -> event.display.asyncExec(answers.poll()));
	}
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	SmartSvnServices services = SmartSvn.start();
	String repo, trac, message;

	@Before public void start() throws Exception {
		System.setProperty("user.home", tmp.newFolder().getPath());
		// Port 0 lets the server pick a free port, and the URL is then built from the port it
		// reports.
		trac = "http://localhost:" + TracServer.start(0, "stubs/trac-data.json").getAddress().getPort() + "/trac";
		repo = "file://" + tmp.newFolder();
		svn("svnadmin", "create", repo.substring(7));
		// This is one commit, revision 1, so the externals commit in tagsEveryRoot becomes
		// revision 2.
		svn("svn", "mkdir", "--parents", "-m", "init", repo + "/p1/trunk", repo + "/p2/branches/b1");
	}

	static String svn(String... command) throws Exception {
		// Returns all of standard output as text; the exit code is not checked.
		return new String(new ProcessBuilder(command).start().getInputStream().readAllBytes());
	}

	String checkout(String path, String... properties) throws Exception {
		String wc = tmp.newFolder().getPath();
		svn("svn", "checkout", repo + path, wc);
		for (int i = 0; i < properties.length; i += 2) svn("svn", "propset", properties[i], properties[i + 1], wc);
		return wc;
	}

	String log(String path) throws Exception {
		return svn("svn", "log", "-l", "1", repo + path).split("\n")[3];
	}

	static <T> T find(Class<T> type, int index) {
		Shell[] shells = Display.getDefault().getShells();
		List<Control> all = new ArrayList<>(List.of(shells[shells.length - 1]));
		// The list grows while it is walked, which gives a breadth-first order. index counts
		// matches of the type in that order, and get throws when there are too few.
		for (int i = 0; i < all.size(); i++) if (all.get(i) instanceof Composite composite) all.addAll(List.of(composite.getChildren()));
		return all.stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
	}

	static void press(int button) {
		find(Button.class, button).notifyListeners(SWT.Selection, new Event());
	}

	static void fill(String... texts) {
		for (int i = 0; i < texts.length; i++) find(Text.class, i).setText(texts[i]);
		// The default button is the one initButtonPanel returned, which is OK in an
		// AbstractOkCancelDialog.
		find(Shell.class, 0).getDefaultButton().notifyListeners(SWT.Selection, new Event());
	}

	void tag(String tagName, String... wcs) throws Exception {
		SmartSvn.action(services, "com.miratra.tagMultipleProjectRoots.TagMultipleProjectRoots", wcs);
		find(Combo.class, 0).setText(tagName);
		find(Button.class, 0).setSelection(true);
		fill("release");
	}

	@Test public void tagsEveryRoot() throws Exception {
		String wc = checkout("/p1/trunk", "svn:externals", "^/p2/branches/b1 ext");
		svn("svn", "commit", "-m", "externals", wc);
		tag("T1", wc, checkout("/p1")); // p1 fits no layout: no tag
		assertEquals("externals", log(""));
		tag("T1", wc, checkout("/p2/branches/b1"));
		assertEquals("release", log("/p2/tags/T1"));
		// The copied external is pinned to revision 2, the newest revision when the tag was made.
		assertEquals("^/p2/branches/b1@2 ext", svn("svn", "propget", "svn:externals", repo + "/p1/tags/T1").trim());
		tag("", wc);
		assertEquals("T1", find(Combo.class, 0).getItem(0)); // remembered; no name: still open
	}

	@Test public void selectsOpenTracIssues() {
		answers.add(() -> fill("dev", "secret"));
		services.commitMessageSource.getCommitMessage(new CommitBugtraqProperties(trac + "/ticket/%BUGID%", "Ticket: #%BUGID%", true), chosen -> message = chosen);
		Table table = find(Table.class, 0);
		assertEquals(2, table.getItemCount()); // not the closed #3
		table.selectAll();
		press(1);
		assertEquals("Crash on start\nWrong icon\nTicket: #1,Ticket: #2", message);
	}

	@Test public void resolvesTheOpenMentionedTickets() throws Exception {
		answers.addAll(List.of(() -> fill("dev", "secret"), () -> {
			find(Combo.class, 0).select(0);
			fill();
		}, () -> press(2))); // no other ticket is offered
		SmartSvn.commit(services, checkout("/p1/trunk", "bugtraq:url", trac + "/ticket/%BUGID%", "bugtraq:message", "Ticket: #%BUGID%"), "Ticket: #1,Ticket: #3,Ticket: #99");
		TracIssue ticket = new TracJsonRpcClient(new TracUIConnection(trac, services.getSettingsServices(), false, null, null)).getIssueById(1);
		assertEquals("Ticket: #1,Ticket: #3,Ticket: #99", log(""));
		assertEquals(List.of(TracIssueStatus.CLOSED, "2.0", "M2"), List.of(ticket.getStatus(), ticket.getVersionName(), ticket.getMilestoneName()));
	}
}
