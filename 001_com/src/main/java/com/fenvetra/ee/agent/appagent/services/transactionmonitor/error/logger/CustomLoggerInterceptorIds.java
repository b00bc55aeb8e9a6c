/*
 * Gives the CustomLoggerInterceptor position in the registry's Id enum, so reordering that enum
 * changes the returned number.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class CustomLoggerInterceptorIds {
    static int getCustomLoggerInterceptorId() {
        return FastInterceptorClassRegistry.Id.CustomLoggerInterceptor.ordinal() ;
    }
}
