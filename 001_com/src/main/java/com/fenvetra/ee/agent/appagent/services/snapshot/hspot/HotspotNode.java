package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastMethodInterceptorDelegator;

/**
 * A single node in the hotspot tree.
 *
 * Each node fires the method-begin interceptor, spins for a delay, executes its children,
 * then fires the method-end interceptor.
 */
public class HotspotNode {
    /** Interceptor identifier used for BCI method callbacks. */
    public static final int interceptorId = Id.HotspotInterceptor.ordinal();

    /** Negated id of the source spec. */
    final int probeId;

    /** Spin duration in milliseconds. */
    final int spinMillis;

    /** Child nodes executed after this node's spin. */
    final HotspotNode[] children;

    /** Always false. */
    private final boolean disabled;

    public HotspotNode(SpinTreeTask spec) {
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
    }

    /**
     * Executes this node: fires method-enter interceptor, spins, executes children, fires method-exit interceptor.
     */
    public void execute() {
        executeAtDepth(0);
    }

    public void executeAtDepth(int depth) {
        boolean guard = SpinTreeTask.stopRequested;
        Object state = FastMethodInterceptorDelegator.safeOnMethodBegin(interceptorId, probeId, null, null, null, null);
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

        FastMethodInterceptorDelegator.safeOnMethodEnd(interceptorId, probeId, null, null, null, null, state, null, null);
    }

    long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
