/*
 * A background job that tags several working copies with SVNKit. It first resolves each
 * directory's repository URL into a tag URL, collecting all of them before any copy starts. It
 * then performs one repository-side copy per collected tag. An SVNException at any step ends the
 * job and returns a runnable that shows the message in an error dialog. On success the job returns
 * null.
 */
package com.miratra.plugin.tagmultiple;

import com.miratra.openapi.smartsvn.file.SvnDirectory;
import com.miratra.openapi.smartsvn.thread.*;

import java.util.*;
import java.util.function.UnaryOperator;

import org.tmatesoft.svn.core.*;
import org.tmatesoft.svn.core.wc.*;

record TagMultipleProjectRootsSvnCommand(String tagName, Set<? extends SvnDirectory> directories, boolean fixExternals,
      SVNRevision revision, UnaryOperator<String> tagBranchLayouts, String commitMessage) implements IJob {

    public IJobSuccessRunnable execute(ProgressViewer progressViewer) {
        SVNClientManager clientManager = SVNClientManager.newInstance();
        // Insertion order keeps the copies in directory order. Two directories that map to the
        // same tag URL collapse into one entry, and the later source wins.
        Map<SVNURL, SVNCopySource> tagToSource = new LinkedHashMap<>();
        try {
            for (SvnDirectory directory : directories) {
                SVNInfo info = clientManager.getWCClient().doInfo(directory.getFile(), SVNRevision.UNDEFINED);
                // tagBranchLayouts turns a trunk or branch URL into its tags URL. It returns null
                // for anything else, and that aborts the whole job before any copy.
                String tagsUrl = tagBranchLayouts.apply(info.getURL().toString());
                if (tagsUrl == null) {
                    throw new SVNException(SVNErrorMessage.create(SVNErrorCode.BAD_URL, info.getURL() + " is neither trunk nor a branch."));
                }
                // An explicit revision applies to every directory. Otherwise each copy uses its
                // own working copy's revision.
                SVNRevision copyRevision = revision != null ? revision : info.getRevision();
                // The tag name is appended unencoded, so a tags URL ending in /tags with the tag
                // 1.0 gives /tags/1.0.
                tagToSource.put(SVNURL.parseURIEncoded(tagsUrl).appendPath(tagName, false), new SVNCopySource(copyRevision, copyRevision, info.getURL()));
            }
            for (Map.Entry<SVNURL, SVNCopySource> entry : tagToSource.entrySet()) {
                // Each entry is copied separately with the shared commit message, and the
                // fixExternals choice is passed through to the copy.
                clientManager.getCopyClient().doCopy(new SVNCopySource[]{entry.getValue()}, entry.getKey(), false, true, true, commitMessage, null, fixExternals, null);
            }
            return null;
        } catch (SVNException e) {
            return dialogDisplayer -> dialogDisplayer.showErrorDialogSync("Tag", e.getMessage(), null);
        }
    }
}
