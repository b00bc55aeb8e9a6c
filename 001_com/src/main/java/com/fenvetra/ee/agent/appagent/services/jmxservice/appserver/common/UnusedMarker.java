package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Marks nothing. Just some space holder
 * 
 */
class UnusedMarker
{

}
