/*
 * Holds a named list of InterceptorBinding entries tied to an RmiMatchPointRegistry owner. The
 * list starts empty and is reachable only through the static getEntries accessor, which returns
 * the live list, so callers change it in place.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;

import java.util.ArrayList;
import java.util.List;

class CallBuffer {
    private final List<InterceptorBinding> entries;
    private final String name;

    final RmiMatchPointRegistry owner;

    private CallBuffer(RmiMatchPointRegistry owner, String name) {
        this.owner = owner;
        this.name = name;
        this.entries = new ArrayList<>();
    }

    static List getEntries(CallBuffer buffer) {
        return buffer.entries;
    }

    static String getName(CallBuffer buffer) {
        return buffer.name;
    }

    /**
     * Package-visible constructor. The SyntheticAccessMarker argument only selects this overload
     * and is otherwise ignored.
     */
    CallBuffer(RmiMatchPointRegistry owner, String name, SyntheticAccessMarker marker) {
        this(owner, name);
    }
}
