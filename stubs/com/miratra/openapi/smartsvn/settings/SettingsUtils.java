// SmartSVN stand-in
package com.miratra.openapi.smartsvn.settings;

import java.util.*;

public final class SettingsUtils {
	public static boolean getBooleanValue(String key, boolean defaultValue, Settings settings) {
		return Boolean.parseBoolean(settings.getString(key, "" + defaultValue));
	}
	public static void setBooleanValue(String key, boolean value, Settings settings) { settings.putString(key, "" + value); }

	public static List<String> getStrings(String key, Settings settings) {
		String value = settings.getString(key, "");
		return new ArrayList<>(value.isEmpty() ? List.of() : List.of(value.split("\n")));
	}
	public static void setStrings(String key, List<String> values, Settings settings) { settings.putString(key, String.join("\n", values)); }
}
