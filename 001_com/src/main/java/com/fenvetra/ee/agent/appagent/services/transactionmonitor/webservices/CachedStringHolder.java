/*
 * Reads a WrappedValue's string on first request and returns the stored copy afterward; a null
 * result is fetched again each call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class CachedStringHolder {

    private WrappedValue source;

    private String cachedValue;

    public CachedStringHolder(WrappedValue w){
        this.source = w;
    }

    public String getValue(){
        if(cachedValue == null){
            cachedValue = source.getValueString();

        }
        return cachedValue;
    }
}
