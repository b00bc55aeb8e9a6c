/*
 * Puts a Version into a concurrent map, then looks it up with a separately built Version of equal
 * parts; the stored value is found only because equals and hashCode agree on equal parts.
 */
package com.fenvetra.ee.util.version;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows that equal versions work as map keys.
 */
public class VersionDemo {

    private static ConcurrentHashMap<Version,Long> versionCache = new ConcurrentHashMap<Version,Long>();

    public static void main(String...args) {
        boolean enabled = VersionInfo.enabled;
        Version v = new Version(1,0,0,0);
        versionCache.put(v, 1L) ;
        Version v2 = new Version(1,0,0,0);
        System.out.println(versionCache.get(v2));
        if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.debugFlag) {
            VersionInfo.enabled = !enabled;
        }
    }

}
