// SmartSVN stand-in
package com.miratra.openapi.smartsvn.settings;

public record Settings(java.util.prefs.Preferences node) {
	public String getString(String key, String defaultValue) { return node.get(key, defaultValue); }
	public void putString(String key, String value) { node.put(key, value); }
}
