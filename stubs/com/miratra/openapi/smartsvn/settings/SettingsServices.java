// SmartSVN stand-in
package com.miratra.openapi.smartsvn.settings;

public final class SettingsServices {
	public SettingsServices getGlobalSettingsProvider() { return this; }

	public Settings getSettings(String id) { return new Settings(java.util.prefs.Preferences.userRoot().node(id)); }
}
