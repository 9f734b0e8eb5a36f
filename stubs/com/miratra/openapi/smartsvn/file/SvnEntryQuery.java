// SmartSVN stand-in
package com.miratra.openapi.smartsvn.file;

public interface SvnEntryQuery {
}
