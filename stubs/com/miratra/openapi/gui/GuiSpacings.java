// SmartSVN stand-in
package com.miratra.openapi.gui;

public final class GuiSpacings {
}
