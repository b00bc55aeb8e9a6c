package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.HotspotStore;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import org.apache.log4j.Logger;

/**
 * Traverses call stacks to identify hotspot methods.
 *
 * Walks nodes iteratively with an explicit depth stack; classifies each node as a discovered hotspot, an ancestor to record, or a candidate hotspot.
 */
public class HotspotCollector {
    /**
     * Minimum number of children a node must have to be treated as a branching point.
     */
    public static final int MIN_CHILDREN = 2;

    /**
     * Upper bound on the capacity of the traversal stack.
     */
    private static final int MAX_TRACKED_CALLS = 100;

    /**
     * Nodes with a depth greater than 0 and below this value are recorded.
     * Default value is 5; reloaded from the snapshot configuration.
     */
    public static int depthLimit = 5;

    /**
     * Number of ancestors recorded above a node that has exit calls.
     * Default value is 5; reloaded from the snapshot configuration.
     */
    public static int sizeLimit = 5;

    /**
     * Number of ancestors recorded above a heavy leaf node.
     * Default value is 5; reloaded from the snapshot configuration.
     */
    public static int countLimit = 5;

    /** Log message templates resolved at runtime. */
    private static final String[] messages = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
    };

    private static final Logger logger = Logger.getLogger(xorToString(toXorChars("")));

    /** Observer that reloads thresholds when snapshot configuration changes. */
    private static HotspotObserver observer;

    static {
        loadThresholds();
        observer = new HotspotObserver(null);
        SnapshotConfig2.addChangeObserver(observer);
    }

    /** Explicit stack for iterative call-stack traversal. */
    int stackTop = 0;
    CallElement[] nodeStack = new CallElement[nodeCapacity()];
    int[] depthStack = new int[SnapshotConfig2.getMaxStackDepth()];

    /** Count of newly discovered hotspots in the current pass. */
    int discoveredCount = 0;

    /** True when trace logging is enabled at the beginning of collect(). */
    boolean traceEnabled = false;

    /** Per-pass trace path; only populated when trace logging is enabled. */
    StringBuilder traceBuffer = null;

    /** Per-pass discovery details; only populated when trace logging is enabled. */
    StringBuilder discoveryBuffer = null;

    public HotspotCollector() {
    }

    /**
     * Iteratively walks the call tree and records hotspot-relevant nodes in the provided store.
     *
     * @param root the root of the stack
     * @param detector the detector to notify if a hotspot is found
     * @param store the store to record discoveries into
     * @return the number of newly discovered hotspots
     */
    public int collect(CallElement root, HotspotDetector detector, HotspotStore store) {
        int guard = HotspotController.loopGuard;
        if (root == null) {
            return 0;
        }

        this.traceEnabled = logger.isTraceEnabled();
        this.traceBuffer = traceEnabled ? new StringBuilder(300) : null;
        this.discoveryBuffer = traceEnabled ? new StringBuilder(300) : null;

        int cap = nodeCapacity();
        if (nodeStack.length != cap) {
            nodeStack = new CallElement[cap];
            depthStack = new int[cap];
        }

        discoveredCount = 0;
        stackTop = 0;
        nodeStack[stackTop] = root;
        depthStack[stackTop] = 0;
        stackTop++;

        while (stackTop > 0) {
            int top = stackTop - 1;
            CallElement current = nodeStack[top];
            // Clear the slot so the popped node is not kept reachable from the stack.
            nodeStack[top] = null;
            int depth = depthStack[top];
            stackTop--;

            if (this.traceEnabled) {
                int indent = 0;
                while (indent < depth) {
                    traceBuffer.append(messages[8]);
                    indent++;
                    if (guard != 0) {
                        break;
                    }
                }
                traceBuffer.append(current.getClassName()).append('.').append(current.getMethodName()).append('\n');
            }

            pushChildren(current, depth + 1);

            if (HotspotController.cpuFlag) {
                recordDiscovery(current, detector, store, false);
                if (guard == 0) {
                    continue;
                }
            }
            if (isRoot(depth)) {
                recordDiscovery(current, detector, store, false);
                if (guard == 0) {
                    continue;
                }
            }
            if (hasExitCalls(current)) {
                recordDiscovery(current, detector, store, true);
                recordAncestors(current.getParent(), detector, store, sizeLimit);
                if (guard == 0) {
                    continue;
                }
            }
            if (isWithinDepthLimit(depth)) {
                recordSelfDiscovery(current, detector, store);
                if (guard == 0) {
                    continue;
                }
            }
            if (hasMultipleChildren(current)) {
                if (selfTime(current) > 50) {
                    recordDiscovery(current, detector, store, false);
                    if (guard == 0) {
                        continue;
                    }
                }
                recordSelfDiscovery(current, detector, store);
                if (guard == 0) {
                    continue;
                }
            }
            if (isHeavy(current)) {
                recordSelfDiscovery(current, detector, store);
                if (isLeaf(current)) {
                    recordAncestors(current.getParent(), detector, store, countLimit);
                    store.addPending(current.getClassName(), current.getMethodName());
                }
            }
            if (guard == 0) {
                continue;
            }
            break;
        }

        if (this.traceEnabled) {
            logger.trace(messages[7] + discoveredCount + messages[5] + detector.getKey() + messages[9]
                    + traceBuffer + messages[6] + discoveryBuffer);
        }
        return discoveredCount;
    }

    /**
     * Checks whether the node has no children (leaf node).
     *
     * @param node the node to check
     * @return true if the node has zero children
     */
    boolean isLeaf(CallElement node) {
        return node.getChildCount() == 0;
    }

    /**
     * Checks whether the node's self time reaches the controller's threshold.
     *
     * @param node the node to check
     * @return true if the node's self time is at least the threshold
     */
    boolean isHeavy(CallElement node) {
        return selfTime(node) >= HotspotController.maxDepthLimit;
    }

    /**
     * Records the node through the store's status check and flags it if newly discovered.
     *
     * @param node the node to record
     * @param detector the detector to flag if discovery status is JUST_DISCOVERED
     * @param store the store to record into
     */
    void recordSelfDiscovery(CallElement node, HotspotDetector detector, HotspotStore store) {
        HotspotStore.DiscoveryStatus status = store.checkStatus(node.getClassName(), node.getMethodName());
        if (status.isNewDiscovery()) {
            discoveredCount++;
        }
        if (status == HotspotStore.DiscoveryStatus.JUST_DISCOVERED) {
            detector.flag();
        }
        if (traceEnabled) {
            discoveryBuffer.append(messages[4]).append(node.getClassName()).append('.').append(node.getMethodName()).append('\n');
        }
    }

    /**
     * Records a discovery for the node and flags it if newly discovered.
     *
     * @param node the node to record
     * @param detector the detector to flag if discovery status is JUST_DISCOVERED
     * @param store the store to record into
     * @param flag value passed through to the store
     */
    void recordDiscovery(CallElement node, HotspotDetector detector, HotspotStore store, boolean flag) {
        HotspotStore.DiscoveryStatus status = store.discover(node.getClassName(), node.getMethodName(), flag);
        if (status.isNewDiscovery()) {
            discoveredCount++;
        }
        if (status == HotspotStore.DiscoveryStatus.JUST_DISCOVERED) {
            detector.flag();
        }
        if (traceEnabled) {
            discoveryBuffer.append(messages[0]).append(node.getClassName()).append('.').append(node.getMethodName()).append('\n');
        }
    }

    /**
     * Checks if the node depth is within the configured depth limit.
     *
     * @param depth the node depth
     * @return true if depth is greater than 0 and less than the depth limit
     */
    boolean isWithinDepthLimit(int depth) {
        return depth > 0 && depth < depthLimit;
    }

    /**
     * Checks whether the node is at the root of the call stack.
     *
     * @param depth the node depth
     * @return true if depth is 0
     */
    boolean isRoot(int depth) {
        return depth == 0;
    }

    /**
     * Checks whether the node has at least two children (branching point).
     *
     * @param node the node to check
     * @return true if the node has MIN_CHILDREN or more children
     */
    boolean hasMultipleChildren(CallElement node) {
        return node.getChildren() != null && node.getChildren().length >= MIN_CHILDREN;
    }

    /**
     * Checks whether the node has exit calls recorded.
     *
     * @param node the node to check
     * @return true if the node has non-empty exit calls
     */
    boolean hasExitCalls(CallElement node) {
        return node.getExitCalls() != null && node.getExitCalls().length > 0;
    }

    /**
     * Pushes the children of a node onto the traversal stack with the given depth, as many as the stack has room for.
     *
     * @param node the parent node
     * @param childDepth the depth of the children
     */
    void pushChildren(CallElement node, int childDepth) {
        int guard = HotspotController.loopGuard;
        CallElement[] children = node.getChildren();
        if (children != null) {
            int i = children.length - 1;
            while (i >= 0) {
                CallElement child = children[i];
                if (child != null && stackTop < nodeStack.length) {
                    nodeStack[stackTop] = child;
                    depthStack[stackTop] = childDepth;
                    stackTop++;
                }
                i--;
                if (guard != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Records up to maxAncestors ancestor nodes by walking the parent chain.
     *
     * @param node the starting ancestor node
     * @param detector the detector to flag for new discoveries
     * @param store the store to record into
     * @param maxAncestors maximum number of ancestors to record
     */
    void recordAncestors(CallElement node, HotspotDetector detector, HotspotStore store, int maxAncestors) {
        int guard = HotspotController.loopGuard;
        CallElement current = node;
        int count = 0;
        while (count < maxAncestors && current != null) {
            recordSelfDiscovery(current, detector, store);
            current = current.getParent();
            count++;
            if (guard != 0) {
                break;
            }
        }
    }

    /** Time spent in the node itself, excluding the time of its direct children. */
    long selfTime(CallElement node) {
        int guard = HotspotController.loopGuard;
        long childTime = 0;
        CallElement[] children = node.getChildren();
        int index = 0;
        int length = children.length;
        while (index < length) {
            CallElement child = children[index];
            childTime += child.getTimeSpentInMilliSec();
            index++;
            if (guard != 0) {
                break;
            }
        }
        return node.getTimeSpentInMilliSec() - childTime;
    }

    /**
     * Loads threshold values from the current snapshot configuration.
     * Called at class initialization and whenever the configuration changes.
     */
    private static void loadThresholds() {
        depthLimit = SnapshotConfig2.maxSnapshotCount;
        sizeLimit = SnapshotConfig2.maxCallStackDepth;
        countLimit = SnapshotConfig2.getMaxHits();
        logger.info(messages[1] + Integer.toString(depthLimit));
        logger.info(messages[3] + Integer.toString(sizeLimit));
        logger.info(messages[2] + Integer.toString(countLimit));
    }

    private static int nodeCapacity() {
        return Math.min(SnapshotConfig2.getMaxStackDepth(), MAX_TRACKED_CALLS);
    }

    /**
     * Reloads thresholds from the current snapshot configuration.
     * Called by HotspotObserver when SnapshotConfig2 changes.
     */
    static void reloadThresholds() {
        loadThresholds();
    }

    /**
     * XORs the first character with 0x79 when the input has fewer than two characters.
     *
     * @param code encoded string
     * @return the characters of the string
     */
    private static char[] toXorChars(String code) {
        char[] chars = code.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 121);
        return chars;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key and interns the result.
     *
     * @param encrypted encoded characters (from {@link #toXorChars})
     * @return interned decoded string
     */
    private static String xorToString(char[] encrypted) {
        int len = encrypted.length;
        char[] decoded = encrypted;
        for (int i = 0; (len = len) > i; i++) {
            char c = decoded[i];
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 60;
                    break;
                case 1:
                    xorKey = 111;
                    break;
                case 2:
                    xorKey = 111;
                    break;
                case 3:
                    xorKey = 119;
                    break;
                default:
                    xorKey = 121;
                    break;
            }
            decoded[i] = (char) (c ^ xorKey);
        }
        return new String(decoded).intern();
    }
}
