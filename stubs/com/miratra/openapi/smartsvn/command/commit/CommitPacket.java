// SmartSVN stand-in
package com.miratra.openapi.smartsvn.command.commit;

public record CommitPacket(java.io.File getCommitRoot, CommitBugtraqProperties getBugtraqProperties, String getMessage) {
}
