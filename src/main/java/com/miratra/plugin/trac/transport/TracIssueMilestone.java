package com.miratra.plugin.trac.transport;

/**
 * Names one Trac milestone, as offered in the resolve dialog's milestone combo.
 */
public record TracIssueMilestone(String name) {
}
