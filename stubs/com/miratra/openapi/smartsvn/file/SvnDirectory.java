// SmartSVN stand-in
package com.miratra.openapi.smartsvn.file;

public record SvnDirectory(java.io.File getFile, Path getPath) {
	public record Path(String getRelativePath) {
	}
}
