// SmartSVN stand-in
package com.miratra.openapi.smartsvn.file.gui;

import com.miratra.openapi.smartsvn.action.ActionServices;
import com.miratra.openapi.smartsvn.file.SvnEntryQuery;

public interface ISvnFileDirectoryAction {
	boolean isApplicable(SelectedSvnFiles selectedFiles, SelectedSvnDirectories selectedDirectories);
	void execute(SelectedSvnFiles selectedFiles, SvnEntryQuery entryQuery, ActionServices services);
	void execute(SelectedSvnDirectories selectedDirectories, SvnEntryQuery entryQuery, ActionServices services);
}
