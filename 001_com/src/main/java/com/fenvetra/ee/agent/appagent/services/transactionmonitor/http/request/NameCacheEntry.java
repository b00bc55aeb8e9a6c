/*
 * Holds one class's computed display name; volatile so every thread sees the latest write.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

class NameCacheEntry {
	volatile String cachedName;
}
