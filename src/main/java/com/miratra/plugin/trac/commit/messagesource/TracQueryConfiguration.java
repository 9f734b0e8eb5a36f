/*
 * Holds the Trac query used to fetch tickets, such as "status!=closed".
 */
package com.miratra.plugin.trac.commit.messagesource;

record TracQueryConfiguration(String query) {
}
