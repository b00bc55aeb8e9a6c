/*
 * Recognizes contexts that are PojoRuleHolder instances and reads their
 * CustomMatchPointDefinition; callers should check isPojoMatchPoint first, because
 * toCustomMatchPoint casts without checking.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoRuleHolder;

class PojoMatchPointHelper {

    static CustomMatchPointDefinition toCustomMatchPoint(ContextHolder ctx) {
        // The cast throws ClassCastException for any other ContextHolder, and a null context
        // yields a NullPointerException on the next line.
        final PojoRuleHolder methodContext = (PojoRuleHolder) ctx;
        return methodContext.getDefinition();
    }

    static boolean isPojoMatchPoint(ContextHolder methodContext) {
        return methodContext != null && methodContext instanceof PojoRuleHolder;
    }

}
