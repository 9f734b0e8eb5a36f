// SmartSVN stand-in
package com.miratra.openapi.smartsvn;

import com.miratra.openapi.gui.GuiSpacings;
import com.miratra.openapi.smartsvn.action.ActionServices;
import com.miratra.openapi.smartsvn.command.commit.*;
import com.miratra.openapi.smartsvn.file.gui.ISvnFileDirectoryAction;
import com.miratra.openapi.smartsvn.settings.SettingsServices;
import java.util.function.*;

public final class SmartSvnServices extends ActionServices {
	public Function<String, ISvnFileDirectoryAction> projectActionProvider;
	public ICommitMessageSource commitMessageSource;
	public ICommitWorkflow commitWorkflow;
	private final SettingsServices settingsServices = new SettingsServices();

	public SettingsServices getSettingsServices() { return settingsServices; }
	public GuiSpacings getGuiSpacings() { return new GuiSpacings(); }
	public UnaryOperator<String> getTagBranchLayouts() {
		return url -> {
			String tags = url.replaceFirst("/(trunk|branches/[^/]+)/?$", "/tags");
			return tags.equals(url) ? null : tags;
		};
	}
	public void addProjectActionProvider(Function<String, ISvnFileDirectoryAction> provider) { projectActionProvider = provider; }

	public interface ICommitMessageSource {
		void getCommitMessage(CommitBugtraqProperties bugtraqProperties, Consumer<String> messageConsumer);
	}

	public interface ICommitWorkflow {
		ICommitPacketPhase createFilesPhase(ICommitPacketPhase filesPhase);
		void commitSucceeded(long revision, ICommitPacketPhase filesPhase);
	}
}
