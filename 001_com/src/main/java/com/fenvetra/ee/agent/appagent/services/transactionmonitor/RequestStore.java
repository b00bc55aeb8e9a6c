/*
 * Counts requests per request path, keeping at most 100 paths. recordRequest ignores null and adds
 * one to the path's count, starting at 1, under the object's lock. When a 101st distinct path
 * arrives, the path least recently read or written is dropped.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the HTTP requests servlet transactions were discovered on, by request path; the most recent paths only.
 */
public class RequestStore
{
    private static final int MAX_PATHS = 100;

    /**
     * Access order (true) makes every get and put move the path to the newest end, so eviction
     * removes the least recently touched path rather than the oldest inserted one.
     */
    private final Map<String, Integer> requestCounts = new LinkedHashMap<String, Integer>( 16, 0.75f, true )
    {
        @Override
        protected boolean removeEldestEntry( final Map.Entry<String, Integer> eldest )
        {
            return size() > MAX_PATHS;
        }
    };

    public synchronized void recordRequest( final HttpRequestInfo2 request )
    {
        if( request == null )
            return;
        final Integer count = requestCounts.get( request.getRequestPath() );
        requestCounts.put( request.getRequestPath(), count == null ? 1 : count + 1 );
    }
}
