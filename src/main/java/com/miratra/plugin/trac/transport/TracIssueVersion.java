package com.miratra.plugin.trac.transport;

/**
 * Names one Trac version, as offered in the resolve dialog's version combo.
 */
public record TracIssueVersion(String name) {
}
