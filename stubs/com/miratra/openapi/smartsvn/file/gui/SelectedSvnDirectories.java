// SmartSVN stand-in
package com.miratra.openapi.smartsvn.file.gui;

public record SelectedSvnDirectories(java.util.Set<? extends com.miratra.openapi.smartsvn.file.SvnDirectory> getDirectories) {
}
