// SmartSVN stand-in
package com.miratra.openapi.smartsvn.file.gui;

public final class SelectedSvnFiles {
}
