/*
 * Runs every listener returned by the binding's getRules against one class reference, in the order
 * that collection iterates. Each call to onMatch is preceded by an optional debug log line.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Runnable that passes a transaction context to every listener of a binding.
 * 
 */
class SubmitTask implements Runnable {

    private final ClassRef transactionContext;

    private final InterceptorBinding binding;

    private SubmitTask(final ClassRef transactionContext, final InterceptorBinding binding) {
        this.transactionContext = transactionContext;
        this.binding = binding;
    }

    /**
     * Delegates to the private constructor. Only the context and the binding are stored.
     */
    SubmitTask(final ClassRef transactionContext, final InterceptorBinding binding, final ThreadNamer owner) {
        this(transactionContext, binding);
    }

    public void run() {
    	final boolean engineState = BciEngineState.isOn;
        for (final ExitCallListener listener : binding.getRules()) {
            // The message is built only when debug logging is on, so no string concatenation
            // happens otherwise.
            if (AsyncDispatcher.getLogger().isDebugEnabled()) {
                AsyncDispatcher.getLogger().debug(strings + transactionContext.getName() + "");
            }
            // An exception thrown by a listener escapes run, and the listeners after it are not
            // called.
            listener.onMatch(transactionContext, binding);
            if(engineState) {
                continue;
            }
        }
    }
    
    /**
     * Decoded at class initialisation by XORing each char with a value chosen by its index mod 5,
     * then interned.
     */
    private static final String strings;

    static {

        char chars[] = "".toCharArray();
        int index = 0, limit = chars.length;
        while (limit > index) {

            chars[index] ^= (index % 5) == 0 ? 0x15 : (index % 5) == 1 ? 0x4b : (index % 5) == 2 ? 0x34 : (index % 5) == 3 ? 0x0b : 0x61;
            index++;
            limit = chars.length;
        }

        strings = new String(chars).intern();

    }
}
