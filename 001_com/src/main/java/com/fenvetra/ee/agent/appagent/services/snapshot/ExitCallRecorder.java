/*
 * Listens for exit-call interceptor matches on behalf of a ClassCallTracker and records which
 * CallType each matched class belongs to. onMatch() looks the binding up in the tracker's call
 * type map. When a type is found, it stores a CallTypeInfo in the tracker's recorded calls map,
 * keyed by the dotted class name. LoadedClassPruner later drops those keys for classes that are no
 * longer loaded. transform() does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.controller.api.constants.CallType;

class ExitCallRecorder implements ExitCallListener {
    final ClassCallTracker owner;
    private static final String prefix;

    ExitCallRecorder(ClassCallTracker owner) {
        this.owner = owner;
    }

    public void onMatch(ClassRef classRef, InterceptorBinding binding) {
        boolean guard = ClassCallTracker.guard;
        String className = classRef.getName();
        logging: {
            // A binding with no mapped call type records nothing and only logs the class name at
            // debug level. A mapped binding also logs when the guard flag is set.
            if (ClassCallTracker.callTypesOf(this.owner).get(binding) != null) {
                // Converts the slash-separated internal name to dotted form, so java/net/Socket
                // becomes java.net.Socket, matching the Class.getName() keys the pruner checks.
                String dottedName = className.replace('/', '.');
                CallType callType = (CallType) ClassCallTracker.callTypesOf(this.owner).get(binding);
                // A second match for the same class replaces the earlier entry.
                ClassCallTracker.recordedCallsOf(this.owner).put(dottedName, new CallTypeInfo(callType, dottedName));
                if (!guard) break logging;
            }
            ClassCallTracker.getLogger().debug(prefix + className);
        }
        if (BciEngineState.toggleFlag) {
            ClassCallTracker.guard = !guard;
        }
    }

    public void transform(ClassRef classRef, ClassHolder holder, ExitCallResult result, InterceptorBinding binding) {
    }

    // XOR-decodes the debug message prefix
    static {
        // Keys cycle through 62, 96, 69, 114 and 116 by position modulo 5.
        int index = 0;
        char[] chars = "".toCharArray();
        int length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 62;
                    break;
                }
                case 1: {
                    key = 96;
                    break;
                }
                case 2: {
                    key = 69;
                    break;
                }
                case 3: {
                    key = 114;
                    break;
                }
                default: {
                    key = 116;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        prefix = new String(chars).intern();
    }
}
