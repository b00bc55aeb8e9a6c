package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;

/**
 * Owner of a correlation rule limited to the classes of one class loader: builds the rule's class filter, which
 * keeps a reference to it.
 */
class CorrelationInterceptorOwner {

    ClassFilter getClassFilter() {
        return new CorrelationClassFilter(this);
    }
}
