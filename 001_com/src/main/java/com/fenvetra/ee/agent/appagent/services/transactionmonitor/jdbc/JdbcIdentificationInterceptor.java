/*
 * Records, for each thread, the class and method names of intercepted calls. On the first method
 * end of a thread's context, it fetches the interceptor bindings registered under the id passed in
 * as n and hands each one to a shared JdbcTransactionMonitorConfig, choosing the add method by the
 * binding's label. Label and statement pairs already handed over are remembered in a static map
 * shared by all threads, so later passes call removePending instead. initialize must run before
 * any method end reaches processStatement, because sqlTracker is null until then. Branches that
 * return early are skipped when JdbcExitPointInterceptor.traceFlag is nonzero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class JdbcIdentificationInterceptor extends BciEngineState {
    private static final Logger logger;

    /**
     * Null until initialize assigns it. Each call to initialize replaces it with a new instance.
     */
    private static JdbcTransactionMonitorConfig sqlTracker;
    /**
     * Holds one CallContext per thread. recordStatement creates it lazily, and onMethodEnd clears
     * and removes it once the thread's work is done.
     */
    static ThreadLocal<CallContext> callContext;
    
    public static final String connectionMethodKey;
    public static final String statementMethodKey;
    public static final String resultSetMethodKey;
    public static final String preparedStatementMethodKey;
    private static final int interceptorId;
    private static final String description;
    /**
     * Maps a binding label to the statements already dispatched to sqlTracker for that label.
     * Entries are only ever added, never removed, in this class.
     */
    private static Map<String, Set<String>> markedMethods;
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        connectionMethodKey = decode(toChars(""));
        description = decode(toChars(""));
        statementMethodKey = decode(toChars(""));
        resultSetMethodKey = decode(toChars(""));
        preparedStatementMethodKey = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        strings = decoded;
        logger = Logger.getLogger(decode(toChars("")));
        callContext = new ThreadLocal<CallContext>();
        // The id is the ordinal of an enum constant, so reordering that enum changes the value
        // getInterceptorId returns.
        interceptorId = FastInterceptorClassRegistry.Id.JDBCIdentificationInterceptor.ordinal();
        markedMethods = new ConcurrentHashMap<String, Set<String>>();
    }

    /**
     * On the first call on a thread this creates a context with a null argument and stores it.
     * Later calls on the same thread add to that same context.
     */
    public static void recordStatement(String sql) {
        CallContext context = callContext.get();
        if (context == null) {
            context = new CallContext(null);
            callContext.set(context);
        }
        context.add(sql);
    }

    @Override
    public Object onMethodBegin(Object exitCall, String clazz, String method, Object[] object, int n) {
        // A null exitCall records nothing. onMethodEnd makes the same check, so such calls never
        // touch the thread's context.
        if (exitCall == null) {
            return null;
        }
        // The key is built from clazz and method. onMethodEnd compares against the same key,
        // through isFirst, to find the end of the outermost call.
        recordStatement(clazz + "" + method);

        return clazz + "" + method;
    }


    @Override
    public void onMethodEnd(Object exitCall, Object returnValue, String clazz, String method, Object[] object, Throwable throwable, Object object2, int n) {
        // With traceFlag 0, the branches below return after cleanup. With any other value they
        // fall through to the print at the end.
        int count = JdbcExitPointInterceptor.traceFlag;
        if (exitCall == null) {
            return;
        }

        // No null check follows. For a non-null exitCall, onMethodBegin must already have run on
        // this thread and created the context.
        CallContext context = callContext.get();
        
        // Once bindings have been processed, reaching the end of the call whose key was recorded
        // first discards the thread's context. The next call on the thread then starts fresh.
        if (context.isProcessed() && context.isFirst(clazz + "" + method)) {
        	context.clear();
        	callContext.remove();
        	if (count == 0)
        		return;
        }
        
        // The first end seen in a context processes the bindings for id n, with clazz standing in
        // as the statement. If the context size is exactly 1, no outer call remains, so the
        // context is dropped right away.
        if (!context.isProcessed()) {
        	processStatement(clazz, n);
        	context.markProcessed();
        	if (context.size() != 1)
        		return;
        	context.clear();
        	callContext.remove();
        	if (count == 0)
        		return;
		}
        
        System.out.println(strings[1]);
    }

    /**
     * The statement parameter receives the class name from onMethodEnd. With traceFlag 0, each
     * binding is either dispatched and marked or, if already marked, passed to removePending. With
     * a nonzero traceFlag, the loop stops after the first binding that reaches removePending.
     */
    private void processStatement(String statement, int n) {
        int count = JdbcExitPointInterceptor.traceFlag;
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(n).getInterceptors();
        for (InterceptorBinding2 binding : bindings) {
            if (binding.getLabel() == null) {
                logger.warn(strings[4] + binding + strings[5]);
                if (count == 0)
                    continue;
            }

            // An unmarked pair is dispatched by label. The result-set label, and any label not
            // listed, triggers no sqlTracker call but is still marked. For example, class X with
            // bindings A (connection label) and B (statement label): the first pass adds and marks
            // both, and a later pass for X sends A and then B to removePending.
            if (!isMarked(binding.getLabel(), statement)) {
                if (binding.getLabel().equals(connectionMethodKey))
                        sqlTracker.addStatementBindings(statement, binding);
                else if (binding.getLabel().equals(statementMethodKey))
                        sqlTracker.addStatementInterceptor(statement, binding);
                else if (binding.getLabel().equals(preparedStatementMethodKey))
                        sqlTracker.addPreparedStatementBinding(statement, binding);
                else if (binding.getLabel().equals(resultSetMethodKey)) {
                    // Do nothing
                }

                mark(binding.getLabel(), statement);
                if (count == 0)
                    continue;
            }

            System.out.println(strings[2] + statement + strings[3] + binding.getLabel());
            sqlTracker.removePending(binding);
            if (count != 0)
                break;
        }
    }

    /**
     * Returns false when the label has no set yet or when the statement is absent from that
     * label's set.
     */
    private boolean isMarked(String className, String statement) {
        Set<String> statements = markedMethods.get(className);
        return statements != null && statements.contains(statement);
    }

    /**
     * The set for a label is created the first time that label is marked, then reused for each
     * later statement.
     */
    private void mark(String className, String statement) {
        Set<String> statements = markedMethods.get(className);
        if (statements == null) {
            statements = new HashSet<String>();
            markedMethods.put(className, statements);
        }
        statements.add(statement);
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    public String getDescription() {
        return description;
    }

    /**
     * Must run before any onMethodEnd that processes bindings. It creates the tracker and asks it
     * to bind its interceptors before logging.
     */
    public static void initialize() {
        sqlTracker = new JdbcTransactionMonitorConfig();
        sqlTracker.bindInterceptors();
        logger.info(strings[6]);
    }

    /**
     * Only a value of exactly one char gets an extra XOR with 0x31 here. Longer values pass
     * through unchanged to decode.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by its position mod 5 (keys 20, 35, 14, 55, 49). For
     * example, position 6 gives 6 % 5 = 1, so key 35. The result is interned, so equal results
     * share one String instance.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
