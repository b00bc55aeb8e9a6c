/*
 * Keeps per-thread state for nested intercepted calls and drives the subclass templates.
 * methodStart wraps the call's arguments in a CallState, pushes it on the thread's stack, makes it
 * current and runs the entry template. methodEnd records a numeric return value, runs the normal
 * or exceptional exit template, then pops and restores the enclosing call's state. The static
 * accessors all read or write the current CallState.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IInlineInterceptor;

import java.util.Stack;

abstract class ThreadStateInterceptor implements IInlineInterceptor
{
    // Both static ThreadLocals are shared by all instances, so state created through one instance
    // stays reachable through the others.
    protected static ThreadLocal<CallState> currentCall = new ThreadLocal<CallState>();
    
    // nested intercepted calls on the same thread
    protected static ThreadLocal<Stack<CallState>> callStack = new ThreadLocal<Stack<CallState>>();
    
    /**
     * With no current call on this thread, setters do nothing and getters return 0 or null, so
     * template code run outside methodStart and methodEnd sees empty state.
     */
    protected static void setStartTime2(long val)
    {
         CallState state = currentCall.get();
         if (state != null)
           state.startTime = val;
    }

    protected static long getStartTime2()
    {
        CallState state = currentCall.get();
        if (state != null) {
          return state.startTime;
        }
        return 0L;
    }
    
    protected static byte[] getBuffer() {
       CallState state = currentCall.get();
       if (state != null) {
         return state.buffer;
       }
       return null;
    }
    
    protected static int getLength() {
       CallState state = currentCall.get();
       if (state != null) {
         return state.length;
       }
       return 0;
    }

    protected static IBootTransactionContext getTransactionContext()
    {
        CallState state = currentCall.get();
        if (state != null) {
          return state.transactionContext;
        }
        return null;
    }

    protected static void setTransactionContext(IBootTransactionContext ctc)
    {
        CallState state = currentCall.get();
        if (state != null)
          state.transactionContext = ctc;
    }

    public void methodStart(Object arg0, String arg1, String arg2, Object[] args, int arg4, Object arg5)
    {
      // args needs at least three elements: a byte[] or null first, and non-null Integers second
      // and third. Otherwise the CallState constructor throws before anything is pushed.
      CallState state = new CallState(this, args);
      Stack st = (Stack)callStack.get();
      if (st == null) {
        st = new Stack();
        callStack.set(st);
      }
      st.push(state);
      currentCall.set(state);

      // The CallState must be current before the entry template runs, because every template
      // accessor reads currentCall.
      methodEntryTemplateNonInline();
    }

    public void methodEnd(Object arg0, String arg1, String arg2, Object[] arg3, Throwable arg4, Object arg5, int arg6, Object arg7)
    {
        Stack st = (Stack)callStack.get();
        // An empty or missing stack means this thread has no pushed call, so there is nothing to
        // report or restore.
        if ((st == null) || (st.size() <= 0))
          return;

        try {
          // Only a normal return with a non-null result sets returnValue. A result that is not a
          // Number throws here; the finally block still pops, no exit template runs, and the
          // exception leaves methodEnd.
          if ((arg4 == null) && (arg5 != null)) {
            currentCall.get().returnValue = ((Number)arg5).longValue();
          }
          if (arg4 == null)
            methodExitTemplateNonInline();
          else
            methodExitExceptionTemplateNonInline();
        }
        finally
        {
          // restore the state of the enclosing call, if any
          st.pop();
          currentCall.set(st.size() > 0 ? (CallState)st.peek() : null);
        }
    }

    protected abstract void methodExitTemplateNonInline();

    protected abstract void methodEntryTemplateNonInline();

    protected abstract void methodExitExceptionTemplateNonInline();
}
