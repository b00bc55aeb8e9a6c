package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ParamFormatter;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.Flagged;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElementPool;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallPool;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;

/**
 * Builds a CallGraph from the stream of CallStacks present in the pendingStacks queue.
 */
public class CallStackBuilder implements RunnableTask, Flagged {

    private static final Logger logger = Logger.getLogger(decodeString(toScrambledChars("")));
    private static final String[] strings = {
    /*	0 */decodeString(toScrambledChars("")),/*	1 */
    			decodeString(toScrambledChars("")),/*	2 */
    			decodeString(toScrambledChars("")),/*	3 */
    			decodeString(toScrambledChars("")),/*	4 */
    			decodeString(toScrambledChars("")),/*	5 */
    			decodeString(toScrambledChars("")),/*	6 */
    			decodeString(toScrambledChars("")),/*	7 */
    			decodeString(toScrambledChars("")),/*	8 */
    			decodeString(toScrambledChars("")),/*	9 */
    			decodeString(toScrambledChars("")),/*	10 */
    			decodeString(toScrambledChars("")),/*	11 */
    			decodeString(toScrambledChars("")),/*	12 */
    			decodeString(toScrambledChars("")),/*	13 */
    			decodeString(toScrambledChars("")),/*	14 */
    			decodeString(toScrambledChars("")),/*	15 */
    			decodeString(toScrambledChars("")),/*	16 */
    			decodeString(toScrambledChars("")),/*	17 */
    			decodeString(toScrambledChars("")),/*	18 */
    			decodeString(toScrambledChars("")),/*	19 */
    			decodeString(toScrambledChars("")),/*	20 */
    			decodeString(toScrambledChars("")),/*	21 */
    			decodeString(toScrambledChars("")),/*	22 */
    			decodeString(toScrambledChars("")),/*	23 */
    			decodeString(toScrambledChars("")),/*	24 */
    			decodeString(toScrambledChars("")),/*	25 */
    			decodeString(toScrambledChars("")),/*	26 */
    			decodeString(toScrambledChars("")),/*	27 */
    			decodeString(toScrambledChars("")),/*	28 */
    			decodeString(toScrambledChars("")),/*	29 */
    			decodeString(toScrambledChars("")),/*	30 */
    			decodeString(toScrambledChars("")),/*	31 */
    			decodeString(toScrambledChars("")),/*	32 */
    			decodeString(toScrambledChars("")),/*	33 */
    			decodeString(toScrambledChars("")),/*	34 */
    			decodeString(toScrambledChars("")),/*	35 */
    			decodeString(toScrambledChars("")),/*	36 */
    			decodeString(toScrambledChars("")),/*	37 */
    			decodeString(toScrambledChars("")),/*	38 */
    			decodeString(toScrambledChars(""))
    };

    // the stacks not yet processed
    private final BlockingQueue<CallStack> pendingStacks;
    // the stack a new callGraph is started from
    private CallStack pendingStack;
    // the previously processed stack
    private CallStack lastStack = null;
    // boolean indicating that there has been no processing towards the callGraph yet
    private boolean firstStack = true;

    // a flag signaling that no more traces will be appended
    private volatile boolean finished = false;


    private final boolean debugEnabled = logger.isDebugEnabled();
    private final CallStackMode frameFilter;
    // the CallStackCollector will create the CallGraph in conjunction with the current CallStackBuilder instance
    private CallStackCollector resolver;
    private final SnapshotRecorder.CpuTimeCapture cpuTimeCapture;
    private long startTime;
    // the listener logging debug info related to CallGraph creation
    private final CallStackSink snapshotListener;
    private final WeakReference<TransactionContext> agentRef;
    // the CallGraph to populate with CallStack information
    private CallGraph callGraph;
    // the index of the root element (either the method call or the interception point)
    // in the current CallStack
    private int rootIndex;
    // the index for the start of differing trace lines in the current CallStack
    private int startIndex;
    // the number of CallElement that match stack trace lines in the current CallStack
    private int matchedCount;


    /**
     * construct a new CallStackBuilder instance
     *
     * @param stacks
     * @param pendingStack
     * @param frameFilter
     * @param cpuTimeCapture
     * @param resolver
     * @param snapshotListener
     * @param agentRef
     */
    public CallStackBuilder(BlockingQueue<CallStack> stacks, CallStack pendingStack,
                            CallStackMode frameFilter, SnapshotRecorder.CpuTimeCapture cpuTimeCapture,
                            CallStackCollector resolver, CallStackSink snapshotListener,
                            WeakReference<TransactionContext> agentRef) {
        if (debugEnabled)
            logger.debug(String.format(strings[2], this, resolver));
        this.pendingStacks = stacks;
        this.pendingStack = pendingStack;
        this.frameFilter = frameFilter;

        this.resolver = resolver;
        this.cpuTimeCapture = cpuTimeCapture;
        this.snapshotListener = snapshotListener;
        this.agentRef = agentRef;
        AgentRegistry.getInstance().register(this);
    }

    /**
     * processes the queued stacks; does nothing once the resolver is cleared or closed
     */
    public void run() {
        if (logger.isTraceEnabled())
            logger.trace(String.format(strings[38], toString()));
        CallStackCollector resolver = this.resolver;
        if (resolver == null || resolver.isClosed()) {
            return;
        }
        try {
            // the pendingStack variable is only set (not null) when run() is invoked for
            // the first batch of stack traces of a new callGraph
            if (pendingStack != null) {
                if (pendingStacks.isEmpty() && isStopped()) {
                    logger.warn(String.format(strings[34], this));
                    resolver.cancelTask();
                    return;
                }
                if (CollectionUtils2.queueSize(pendingStacks) == 0) {
                    if (debugEnabled)
                        logger.debug(String.format(strings[37], this));
                    return;
                }
                buildCallGraph(resolver);
            }
            if (processPendingStacks(resolver)) {
                if (debugEnabled)
                    logger.debug(String.format(strings[35], this));
                return;
            }
            // check if we need to flush the partial CallGraph to the task
            if (exceedsElementLimit() || shouldFlush()) {
                if (debugEnabled)
                    logger.debug(String.format(strings[32], this));
                // flush the current callGraph
                resolver.submitGraph(callGraph);
            }
            // if there are no more CallStack items to process and tracing has stopped,
            // then publish the callGraph back to the resolver
            if (pendingStacks.isEmpty() && isStopped()) {
                if (debugEnabled)
                    logger.debug(String.format(strings[33], this));
                publishCallGraph(resolver);
                resolver.cancelTask();
            }
            return;
        } catch (Throwable t) {
            logger.warn(String.format(strings[36], this, pendingStacks.size()), t);
            snapshotListener.onError(t);
            // if merging the pendingStacks with the current callGraph fails, a partial callGraph is published to the resolver.
            resolver.submitGraph(callGraph);
            pendingStacks.clear();
        }
        finally {
            snapshotListener.onRunComplete();
        }
    }

    /**
     * determines whether the profiler has been notified that tracing has ended
     * for the current transaction
     *
     * @return
     */
    private boolean isStopped() {
        if (finished) {
            return true;
        }
        TransactionContext transactionContext = agentRef.get();
        if (transactionContext == null) {
            logger.warn(String.format(strings[0], this));
            return true;
        }
        if (!transactionContext.isActive()) {
            logger.warn(String.format(strings[1], this, transactionContext));
            return true;
        }
        return false;
    }


    /**
     * invoked by run() when a new callGraph has to be started from the pendingStack
     *
     * @param resolver
     */
    private void buildCallGraph(CallStackCollector resolver) {
        if (logger.isTraceEnabled())
            logger.trace(String.format(strings[8], toString()));
        snapshotListener.onStack(strings[9], pendingStack);
        callGraph = new CallGraph();
        callGraph.setCpuTimeEnabled(cpuTimeCapture != SnapshotRecorder.CpuTimeCapture.NONE);
        callGraph.setExtendedCpuTimeEnabled(cpuTimeCapture == SnapshotRecorder.CpuTimeCapture.BLOCK_WAIT_CPU);

        setRootElement(pendingStack, resolver);
        // the depth of the root element is 0, so matchedCount is 1
        matchedCount = 1;
        // the next trace item index to be process will be the one following the root element
        startIndex = rootIndex + 1;
        // figure the number of matching trace items between subsequent traces and append the
        // new trace items from the pendingStack to the callGraph
        appendNewCallElements(pendingStack, resolver);
        snapshotListener.onGraphUpdated(callGraph, cpuTimeCapture);
        lastStack = pendingStack;
        // later runs only process the queued stacks
        pendingStack = null;
        if (debugEnabled)
            logger.debug(String.format(strings[7], this));
    }

    /**
     * set the root element of the callGraph
     *
     * @param pendingStack
     * @param resolver
     */
    private void setRootElement(CallStack pendingStack, CallStackCollector resolver) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        snapshotListener.onStep(strings[21]);
        boolean found = false;
        int rootCandidate = 0;
        search:
        {
            if (getRootNodeType() == RootNodeType.ROOT) {
                // clock point root case, the root is the first element
                found = true;
                if (flag == 0) {
                    break search;
                }
            }
            int i = 0;
            while (i < pendingStack.getFrames().size()) {
                if (isEntryPoint((StackTraceElement) pendingStack.getFrames().get(i))) {
                    found = true;
                    rootCandidate = i;
                    if (flag == 0) {
                        break;
                    }
                }
                i++;
                if (flag != 0) {
                    break;
                }
            }
        }
        if (found) {
            rootIndex = adjustRootIndex(rootCandidate);
            StackTraceElement rootElem = (StackTraceElement) pendingStack.getFrames().get(rootIndex);
            callGraph.setRoot(createCallElement(rootElem, resolver.resolveCall(rootElem)));
            callGraph.getRoot().setStartTimeInMilliSecs(pendingStack.getTimestamp());
            callGraph.getRoot().setBlockTime(pendingStack.getBlockTime());
            callGraph.getRoot().setWaitTime(pendingStack.getWaitTime());
            callGraph.getRoot().setCpuTime(pendingStack.getCpuTime());
            snapshotListener.onRootSet(rootElem, rootIndex);
            if (flag == 0) {
                return;
            }
        }
        throw new IllegalStateException(frameFilter + strings[22] + pendingStack.getFrames());
    }

    /**
     * determining the root index depending on the state of the entry
     * service endpoint interception point
     *
     * @param i
     * @return
     */
    private int adjustRootIndex(int i) {
        if (getRootNodeType() == RootNodeType.INTERCEPTOR) {
            return i - 1;
        } else {
            return i;
        }
    }


    /**
     * process the queued stack traces until the timestamp monotonicity is broken
     *
     * @param resolver
     * @return
     */
    private boolean processPendingStacks(CallStackCollector resolver) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        if (logger.isTraceEnabled())
            logger.trace(String.format(strings[15], toString()));
        while (!(pendingStacks.isEmpty() && finished)) {
            CallStack stack = pendingStacks.poll();
            // if the profiler has not finished, it is likely that no stack traces
            // have been queued up, so return here and schedule another task.
            if (stack == null && flag == 0) {
                return false;
            }
            if (lastStack != null && lastStack.getTimestamp() > stack.getTimestamp()) {
                if (debugEnabled)
                    logger.debug(String.format(strings[16], this, Long.valueOf(stack.getTimestamp()), Long.valueOf(lastStack.getTimestamp())));
                // when the current stack break the monotonicity of traces, a new graph
                // will be created starting from the current stack. The current callGraph will be published and cleared
                restart(stack);
                return true;
            }
            snapshotListener.onStack(strings[17], stack);
            // identify the common trace line items between the two traces
            mergeStackTraces(lastStack, stack, resolver);
            // if the stack being processed is not the first one, then close the graph elements
            // in the CallStack region that differs from the previous one
            if (!firstStack) {
                addNewCallElements(lastStack, stack, resolver);
            }
            snapshotListener.onGraphUpdated(callGraph, cpuTimeCapture);

            // append the remaining new elements of the stack to the graph
            appendNewCallElements(stack, resolver);
            snapshotListener.onGraphUpdated(callGraph, cpuTimeCapture);
            lastStack = stack;
            if (firstStack) {
                firstStack = false;
            }
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * discards the current callGraph and starts over from the given stack
     *
     * @param stack
     */
    void restart(CallStack stack) {
        if (debugEnabled)
            logger.debug(String.format(strings[3], this));
        if (callGraph != null && callGraph.getRoot() != null) {
            flattenCallGraph();
        }
        // re-initialize the properies used to build the new callGraph
        callGraph = null;
        rootIndex = 0;
        startIndex = 0;
        matchedCount = 0;
        lastStack = null;
        pendingStack = stack;
        firstStack = true;

        snapshotListener.onStep(strings[4]);
    }


    /**
     * flattens every element of the current callGraph and releases it to the pool
     */
    void flattenCallGraph() {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        Stack<CallElement> unexplored = new Stack<>();
        unexplored.push(callGraph.getRoot());
        while (!unexplored.isEmpty()) {
            CallElement child = unexplored.pop();
            child.flatten();
            CallElement[] childs = child.getChildren();
            for (int i = 0; i < childs.length; i++) {
                unexplored.push(childs[i]);
                if (flag != 0) {
                    break;
                }
            }
            CallElementPool.release(child);
            if (flag != 0) {
                return;
            }
        }
    }

    /**
     * identify the common trace lines between two consecutive CallStacks,
     * leaving startIndex on the first differing line
     *
     * @param oldStack
     * @param newStack
     * @param resolver
     */
    private void mergeStackTraces(CallStack oldStack, CallStack newStack, CallStackCollector resolver) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        snapshotListener.onStep(strings[31]);
        startIndex = 0;
        matchedCount = 1;
        CallStackView oldFrames = oldStack.getFrames();
        CallStackView newFrames = newStack.getFrames();
        startIndex = rootIndex + 1;
        while (startIndex < oldFrames.size() && startIndex < newFrames.size()) {
            StackTraceElement oldElement = (StackTraceElement) oldFrames.get(startIndex);
            StackTraceElement newElement = (StackTraceElement) newFrames.get(startIndex);
            if (!isSameMethod(oldElement, newElement)) {
                snapshotListener.onFrame(strings[30], newElement);
                if (flag == 0) {
                    break;
                }
            }
            ResolvedCall resolvedCall = resolver.resolveCall(oldElement);
            if (resolver.shouldIncludeCall(resolvedCall, oldElement, oldFrames, startIndex) || oldStack.hasLoopCount(oldElement.getClassName(), oldElement.getMethodName())) {
                matchedCount++;
            }
            ResolvedCallPool.releaseCall(resolvedCall);
            // copy the loop count to the new stack
            if (oldStack.hasLoopCount(oldElement.getClassName(), oldElement.getMethodName())) {
                int loopCount = oldStack.getLoopCount(oldElement.getClassName(), oldElement.getMethodName());
                if (loopCount > 0) {
                    newStack.setLoopCount(oldElement.getClassName(), oldElement.getMethodName(), loopCount);
                }
            }
            startIndex++;
            if (flag != 0) {
                break;
            }
        }
        snapshotListener.onMerged(startIndex, matchedCount);
    }

    /**
     * closes the callGraph elements of the old CallStack that differ from the new one
     *
     * @param oldStack
     * @param newStack
     * @param resolver
     */
    private void addNewCallElements(CallStack oldStack, CallStack newStack, CallStackCollector resolver) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        snapshotListener.onStep(strings[27]);
        CallStackView oldFrames = oldStack.getFrames();
        snapshotListener.onCheck(strings[28], startIndex < oldFrames.size());
        if (startIndex < oldFrames.size()) {
            CallElement parent = getElementAtDepth(matchedCount);
            for (int i = startIndex; i < oldFrames.size(); i++) {
                if (parent == null && flag == 0) {
                    return;
                }
                StackTraceElement element = (StackTraceElement) oldFrames.get(i);
                ResolvedCall resolvedCall = resolver.resolveCall(element);
                if (resolver.shouldIncludeCall(resolvedCall, element, oldFrames, i) || oldStack.hasLoopCount(element.getClassName(), element.getMethodName())) {
                    snapshotListener.onElementClosing(strings[29], parent);
                    parent.setTimeSpentInMilliSec((int) (newStack.getTimestamp() - parent.getStartTimeInMilliSecs()));
                    parent.setBlockTime((int) (newStack.getBlockTime() - parent.getBlockTime()));
                    parent.setWaitTime((int) (newStack.getWaitTime() - parent.getWaitTime()));
                    parent.setCpuTime((int) (newStack.getCpuTime() - parent.getCpuTime()));
                    parent.flatten();
                    // record the loop count captured for this method
                    if (oldStack.hasLoopCount(element.getClassName(), element.getMethodName())) {
                        int loopCount = oldStack.getLoopCount(element.getClassName(), element.getMethodName());
                        if (loopCount > 0) {
                            parent.setLoop(true);
                            parent.setLoopCount(loopCount);
                        }
                    }
                    parent.setClosed(true);
                    parent = parent.getLastChild();
                    if (flag != 0) {
                        snapshotListener.onFrame(strings[24], element);
                    }
                } else {
                    snapshotListener.onFrame(strings[24], element);
                }
                ResolvedCallPool.releaseCall(resolvedCall);
                if (flag != 0) {
                    return;
                }
            }
        }
    }

    /***
     * create the missing children in the callGraph relative to the current element considering the current trace
     *
     * @param pendingStack
     * @param resolver
     */
    private void appendNewCallElements(CallStack pendingStack, CallStackCollector resolver) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        snapshotListener.onStep(strings[25]);
        CallStackView frames = pendingStack.getFrames();
        snapshotListener.onCheck(strings[23], startIndex < frames.size());
        // get the CallElement corresponding to the last CallStack fully merged with the current callGraph
        CallElement parent = getElementAtDepth(matchedCount - 1);

        if (startIndex < frames.size()) {
            for (int i = startIndex; i < frames.size(); i++) {
                StackTraceElement element = (StackTraceElement) frames.get(i);
                ResolvedCall resolvedCall = resolver.resolveCall(element);
                if (resolver.shouldIncludeCall(resolvedCall, element, frames, i) || pendingStack.hasLoopCount(element.getClassName(), element.getMethodName())) {
                    // create a new CallElement out of the current trace item and add populate it
                    CallElement child = createCallElement(element, resolvedCall);
                    child.setStartTimeInMilliSecs(pendingStack.getTimestamp());
                    child.setBlockTime(pendingStack.getBlockTime());
                    child.setWaitTime(pendingStack.getWaitTime());
                    child.setCpuTime(pendingStack.getCpuTime());
                    // add a child the current element, making the off-shoot element the new current
                    parent.addChild(child);
                    snapshotListener.onChildAdded(parent, child);
                    parent = child;
                    if (flag != 0) {
                        ResolvedCallPool.releaseCall(resolvedCall);
                        snapshotListener.onFrame(strings[24], element);
                    }
                } else {
                    ResolvedCallPool.releaseCall(resolvedCall);
                    snapshotListener.onFrame(strings[24], element);
                }
                if (flag != 0) {
                    break;
                }
            }
        }
        // if an exit call or a set of nested async calls have been captured in the current CallStack,
        // attach it (them) to the current element in the graph
        if (pendingStack.getExitCall() != null) {
            SnapshotExitCall exitCall = pendingStack.getExitCall();
            ParamFormatter.formatExitCall(exitCall, true);
            exitCall.setAddedToCG(true);
            exitCall.setCallingMethod((parent.getClassName() + "") + parent.getMethodName() + "" + parent.getLineNumber());
            parent.addExitCall(exitCall);

            snapshotListener.onExitCallAdded(parent, pendingStack.getExitCall());
            if (exitCall.hasNestedAsyncCalls()) {
                for (int i = 0; i < exitCall.getNestedAsyncCalls().size(); i++) {
                    SnapshotExitCall asyncCall = (SnapshotExitCall) exitCall.getNestedAsyncCalls().get(i);
                    parent.addExitCall(asyncCall);
                    snapshotListener.onExitCallAdded(parent, asyncCall);
                    if (flag != 0) {
                        break;
                    }
                }
            }
        }
        // register the service endpoint on the current element if the stack carries one
        if (pendingStack.hasServiceEndPointId()) {
            parent.addServiceEndPointId(pendingStack.getServiceEndPointId());
        }
    }

    /**
     * called when all queued CallStacks have been merged with the callGraph;
     * closes the remaining open elements and the root
     *
     * @param lastStack
     * @param resolver
     */
    private void finishRootElement(CallStack lastStack, CallStackCollector resolver) {
        snapshotListener.onStep(strings[26]);
        matchedCount = 1;
        startIndex = rootIndex + 1;
        addNewCallElements(lastStack, lastStack, resolver);
        CallElement root = callGraph.getRoot();
        root.setTimeSpentInMilliSec((int) (lastStack.getTimestamp() - root.getStartTimeInMilliSecs()));
        root.setBlockTime((int) (lastStack.getBlockTime() - root.getBlockTime()));
        root.setWaitTime((int) (lastStack.getWaitTime() - root.getWaitTime()));
        root.setCpuTime((int) (lastStack.getCpuTime() - root.getCpuTime()));
        root.flatten();
        root.setClosed(true);
    }

    /**
     * @return getRootNodeType
     */
    private RootNodeType getRootNodeType() {
        return frameFilter.getRootNodeType();
    }

    /**
     * determines whether the CallGraph element cap has been reached
     *
     * @return true if the number of CallElement on the graph exceeds the corresponding configurable limit
     */
    private boolean exceedsElementLimit() {
        return callGraph.getTotalElementCount() > SnapshotConfig2.maxCallGraphElements;
    }

    /**
     * determines whether the current CallGraph should be flushed to the resolver; currently never
     *
     * @return
     */
    private boolean shouldFlush() {
        return false;
    }

    /**
     * @param element
     * @param resolvedCall
     * @return the created CallElement object
     */
    private CallElement createCallElement(StackTraceElement element, ResolvedCall resolvedCall) {
        callGraph.setTotalElementCount(callGraph.getTotalElementCount() + 1);
        CallElement callElement = CallElementPool.acquire();
        callElement.setResolvedCall(resolvedCall);

        callElement.setClassName(element.getClassName());
        callElement.setMethodName(element.getMethodName());
        callElement.setLineNumber(element.getLineNumber());
        return callElement;
    }

    /**
     * follows the last children from the root down to the given depth
     *
     * @param i
     * @return the element at that depth, or null if the graph is not that deep
     */
    private CallElement getElementAtDepth(int i) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        CallElement current = callGraph.getRoot();
        for (int j = 0; j < i; j++) {
            current = current.getLastChild();
            if (current == null) {
                break;
            }
            if (flag != 0) {
                break;
            }
        }
        return current;
    }

    /**
     * publishes the callGraph to the resolver
     *
     * @param resolver
     */
    private void publishCallGraph(CallStackCollector resolver) {
        if (debugEnabled)
            logger.debug(String.format(strings[5], this, resolver));
        snapshotListener.onGraphUpdated(callGraph, cpuTimeCapture);
        finishRootElement(lastStack, resolver);
        snapshotListener.onGraphUpdated(callGraph, cpuTimeCapture);
        if (debugEnabled) {
            logCallGraph(callGraph);
        }
        snapshotListener.onPublish();
        resolver.populateGraph(callGraph);
    }

    /**
     * for logging purposes of the callGraph content
     *
     * @param callGraph
     */
    private void logCallGraph(CallGraph callGraph) {
        logElement(callGraph.getRoot(), 0);
    }


    /**
     * called recursively to log the callEleemnts populated
     * in CallGraph
     *
     * @param element
     * @param i
     */
    private void logElement(CallElement element, int i) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        logger.debug(indent(i) + "" + i + "" + element.getClassName() + "" + element.getMethodName() + ""
            + (element.isClosed() ? element.getTimeSpentInMilliSec() + strings[12] : strings[11]));

        if (element.getExitCalls() != null) {
            for (int j = 0; j < element.getExitCalls().length; j++) {
                logger.debug(indent(i) + "" + i + "" + strings[13] + element.getExitCalls()[j].toString());
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                logger.debug(strings[10]);
            }
        } else {
            logger.debug(strings[10]);
        }
        for (CallElement child : element.getChildrenListForDebug()) {
            logElement(child, i + 1);
            if (flag != 0) {
                break;
            }
        }
    }


    /**
     * for logging purposes of the callGraph content
     *
     * @param len
     * @return
     */
    private String indent(int len) {
        final int flag = AbstractCallStackManager3.suppressionFlag;
        String indentString = "";
        int i = 0;
        while (i < len) {
            indentString += '\t';
            i++;
            if (flag != 0) {
                break;
            }
        }
        return indentString;
    }



    /**
     * called by the top level collector if tracing ended for the agent executing this task
     */
    void setFinished() {
        if (debugEnabled)
            logger.debug(String.format(strings[6], this));

        finished = true;
    }

    /**
     * Checks if the two stack trace elements correspond to a same Java method call
     *
     * @param elem1
     * @param elem2
     * @return boolean
     */
    boolean isSameMethod(StackTraceElement elem1, StackTraceElement elem2) {
        return (elem1.getClassName().equals(elem2.getClassName()) && elem1.getMethodName().equals(elem2.getMethodName()));
    }

    /**
     * Checks if a trace element characterizes the entry point of the current profiler (interception point/instrumented
     * method)
     *
     * @param element StackTraceElement
     * @return boolean
     */
    boolean isEntryPoint(StackTraceElement element) {
        return element.getClassName().equals(frameFilter.getClassName()) && element.getMethodName().equals(frameFilter.getMethodName());
    }


    void clearJob() {
        resolver = null;
    }

    /**
     * @see Flagged#isFlagged()
     * @return boolean
     */
    public boolean isFlagged() {
        return true;
    }

    /**
     * @see Flagged#getLabel()
     * @return String
     */
    public String getLabel() {
        StringBuilder flaggedString = new StringBuilder(toString());
        if (startTime > 0) {
            flaggedString.append(String.format(strings[19], (System.currentTimeMillis() - startTime) / 1000));
        }
        if (resolver != null) {
            flaggedString.append(String.format(strings[20], resolver.toString()));
            if (AbstractCallStackManager3.suppressionFlag != 0) {
                flaggedString.append(strings[18]);
            }
        } else {
            flaggedString.append(strings[18]);
        }
        return flaggedString.toString();
    }

    /**
     * @see java.lang.Object#toString()
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(strings[14]);
        sb.append(super.toString());
        return sb.toString();
    }

    private static char[] toScrambledChars(final String string) {
        final char[] charValue = string.toCharArray();
        if (charValue.length == 1)
            charValue[0] ^= 2;
        return charValue;
    }

    private static String decodeString(final char[] chars) {
        for (int index = 0, length = chars.length; length > index; ++index) {
            final char c = chars[index];
            final char key;
            switch (index % 5) {
                case 0: {
                    key = 52;
                    break;
                }
                case 1: {
                    key = 90;
                    break;
                }
                case 2: {
                    key = 97;
                    break;
                }
                case 3: {
                    key = 124;
                    break;
                }
                default:
                    key = 2;
                    break;
            }
            chars[index] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }
}
