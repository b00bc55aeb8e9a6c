package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;

/**
 * Top-level node that brackets its spin and its children's execution with interceptor calls.
 */
public class HotspotProbe {

    /** Negated id of the source spec. */
    final int probeId;

    /** Spin duration in milliseconds. */
    final int spinMillis;

    /** Child nodes executed after this node's spin. */
    final HotspotNode[] children;

    /** Always false. */
    private final boolean disabled;

    /** Hotspot interceptor instance obtained from the registry. */
    private final AFastMethodInterceptor interceptor;

    public HotspotProbe(SpinTreeTask spec) {
        boolean guard = SpinTreeTask.stopRequested;
        this.disabled = false;
        probeId = -1 * spec.id;
        this.spinMillis = spec.delayMillis;
        this.children = new HotspotNode[spec.children.length];
        int i = 0;
        while (i < children.length) {
            if (spec.children[i] != null) {
                children[i] = new HotspotNode(spec.children[i]);
            }
            i++;
            if (guard) {
                break;
            }
        }
        this.interceptor = FastInterceptorClassRegistry.getFastInterceptorInstance(Id.HotspotInterceptor.ordinal());
    }

    /**
     * Executes this node: fires the begin interceptor, spins, executes children, fires the end interceptor.
     */
    public void execute() {
        executeAtDepth(0);
    }

    public void executeAtDepth(int depth) {
        boolean guard = SpinTreeTask.stopRequested;
        Object state = interceptor.onMethodBegin(null, null, null, null, probeId);
        long deadline = currentTimeMillis() + spinMillis;
        while (currentTimeMillis() < deadline) {
            // busy-wait until the deadline
        }

        HotspotNode[] nodes = children;
        int length = nodes.length;
        int index = 0;
        while (index < length) {
            HotspotNode child = nodes[index];
            if (child != null) {
                child.executeAtDepth(depth + 1);
            }
            index++;
            if (guard) {
                break;
            }
        }

        interceptor.onMethodEnd(state, null, null, null, null, null, null, probeId);
    }

    long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
