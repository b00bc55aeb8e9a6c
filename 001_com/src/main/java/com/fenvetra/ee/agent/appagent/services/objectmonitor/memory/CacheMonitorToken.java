package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

// Tag parameter type for CacheEntryListener's package-private constructor.
class CacheMonitorToken {

}
