/*
 * Registers local POJO methods as a transaction entry point. It reuses all entry logic of
 * AbstractPojoEntryPoint and changes only the id, name, description and priority.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/**
 * Entry point interceptor for local POJO methods.
 */
public final class LocalPojoEntryPoint extends AbstractPojoEntryPoint {

    private static final String NAME = decode("");
    private static final String DESCRIPTION = decode("");
    /**
     * The id is the position of LocalPOJOEntryPointInterceptor in the registry enum, so reordering
     * that enum changes it.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.LocalPOJOEntryPointInterceptor.ordinal();

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    // One below the priority of the standard POJO entry point.
    @Override
    public int getPriority() {
        // With the inherited 9900 this returns 9899.
        return super.getPriority() - 1;
    }

    private static String decode(String s){final char[]x=s.toCharArray();final int l=x.length;for(int i=0;i<l;i++){x[i]^=("WJs_X").charAt(i%5);}return new String(x).intern();}

}
