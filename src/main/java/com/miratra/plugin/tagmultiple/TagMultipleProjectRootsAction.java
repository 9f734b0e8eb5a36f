/*
 * Offers a directory action that is enabled only when every selected directory is a working-copy
 * root. It asks for a tag name, an externals flag and a commit message in an asynchronous dialog,
 * and on OK schedules one command that tags all the selected roots. The dialog is prefilled from
 * plugin-global settings. The OK handler writes the chosen values back before scheduling, so the
 * next run starts from them, with recent tag names kept most-recent-first.
 */
package com.miratra.plugin.tagmultiple;

import com.miratra.openapi.gui.dialog.IDialogResultHandler;
import com.miratra.openapi.smartsvn.SmartSvnServices;
import com.miratra.openapi.smartsvn.action.ActionServices;
import com.miratra.openapi.smartsvn.file.SvnDirectory;
import com.miratra.openapi.smartsvn.file.SvnEntryQuery;
import com.miratra.openapi.smartsvn.file.gui.ISvnFileDirectoryAction;
import com.miratra.openapi.smartsvn.file.gui.SelectedSvnDirectories;
import com.miratra.openapi.smartsvn.file.gui.SelectedSvnFiles;
import com.miratra.openapi.smartsvn.settings.Settings;
import com.miratra.openapi.smartsvn.settings.SettingsUtils;

import java.util.List;
import java.util.Set;

final class TagMultipleProjectRootsAction implements ISvnFileDirectoryAction {

    public static final String ID = "com.miratra.tagMultipleProjectRoots.TagMultipleProjectRoots";

    /**
     * Cap on the recent-tag list saved by setPreviousTags; entries beyond this count are dropped.
     */
    private static final int MAX_TAGS_TO_REMEMBER = 10;
    private static final String SETTINGS_KEY_FIX_EXTERNALS = "fixExternals";
    private static final String SETTINGS_KEY_PREVIOUS_TAGS = "previousTags";
    private static final String SETTINGS_KEY_COMMIT_MESSAGE = "commitMessage";

    private final SmartSvnServices services;
    /**
     * Global settings keyed by the plugin ID, read when the dialog is built and written when it is
     * confirmed.
     */
    private final Settings settings;

    public TagMultipleProjectRootsAction(SmartSvnServices services) {
        this.services = services;
        this.settings = services.getSettingsServices().getGlobalSettingsProvider().getSettings(
              TagMultipleProjectRootsPlugin.ID);
    }

    @Override
    public boolean isApplicable(SelectedSvnFiles selectedFiles, SelectedSvnDirectories selectedDirectories) {
        final Set<? extends SvnDirectory> directories = selectedDirectories.getDirectories();
        if (directories.isEmpty()) {
            // No application if no working copies selected.
            return false;
        }
        for (SvnDirectory svnDirectory : directories) {
            // An empty path relative to the working copy means the directory is the root itself.
            if (svnDirectory.getPath().getRelativePath().length() > 0) {
                // No application if selection contains other than working copy roots.
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute(SelectedSvnFiles selectedFiles, SvnEntryQuery entryQuery, ActionServices services) {
        throw new UnsupportedOperationException(); // Should not happen because we are a directory action.
    }

    @Override
    public void execute(SelectedSvnDirectories selectedDirectories, SvnEntryQuery entryQuery, ActionServices services) {
        final Set<? extends SvnDirectory> svnDirectories = selectedDirectories.getDirectories();
        final List<String> previousTags = getPreviousTags();
        // GUI spacing comes from the outer services field; the execute parameter of the same name
        // shadows it and supplies the dialog displayer and command scheduling.
        final TagMultipleProjectRootsDialog dialog = new TagMultipleProjectRootsDialog(previousTags,
              SettingsUtils.getBooleanValue(SETTINGS_KEY_FIX_EXTERNALS, false, settings),
              settings.getString(SETTINGS_KEY_COMMIT_MESSAGE, null), this.services.getGuiSpacings());
        services.getDialogDisplayer().showAsync(dialog, new IDialogResultHandler() {
            @Override
            public void handleDialogResult(int result) {
                // 2 is the dialog's OK result
                if (result != 2) {
                    return;
                }

                final String tagName = dialog.getTagName();
                final boolean fixExternals = dialog.isFixExternals();
                final String commitMessage = dialog.getCommitMessage();

                // Settings are written before the command is scheduled, so the choices stay
                // remembered even if the scheduled command later fails.
                setPreviousTags(tagName, previousTags);
                SettingsUtils.setBooleanValue(SETTINGS_KEY_FIX_EXTERNALS, fixExternals, settings);
                settings.putString(SETTINGS_KEY_COMMIT_MESSAGE, commitMessage);

                // A single command covers every selected root; tag/branch layouts are read through
                // the outer instance because the parameter shadows that name.
                services.scheduleCommand(new TagMultipleProjectRootsSvnCommand(
                      tagName, svnDirectories, fixExternals, null,
                      TagMultipleProjectRootsAction.this.services.getTagBranchLayouts(), commitMessage), "Tag with '" + tagName + "'");
            }
        });
    }

    private List<String> getPreviousTags() {
        return SettingsUtils.getStrings(SETTINGS_KEY_PREVIOUS_TAGS, settings);
    }

    /**
     * Moves tagName to the front, removing only its first earlier occurrence, then trims and
     * persists the list, which is changed in place; e.g. with 10 stored tags and a new name the
     * list grows to 11, the loop removes index 10 and stops at 10 entries.
     */
    private void setPreviousTags(String tagName, List<String> previousTags) {
        previousTags.remove(tagName);
        previousTags.add(0, tagName);
        for (int i = previousTags.size(); i-- > MAX_TAGS_TO_REMEMBER; ) {
            previousTags.remove(i);
        }
        SettingsUtils.setStrings(SETTINGS_KEY_PREVIOUS_TAGS, previousTags, settings);
    }
}
