/*
 * Exercises the two interceptor delegators. The fast one passes calls, with a registry id and a
 * transformation id, to an interceptor instance bound under that id; the first test records what
 * arrives and expects interceptor exceptions, another id and a disabled delegator each to yield a
 * null state, never an error. The classic one creates interceptors from classes bound by name for
 * each call.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import static com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastMethodInterceptorDelegator.safeOnMethodBegin;
import static com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastMethodInterceptorDelegator.safeOnMethodEnd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InterceptorDelegatorTest {

    private static final int ID = FastInterceptorClassRegistry.Id.DumpStackInterceptor.ordinal();

    public static class Target {
        public String greet(String who) {
            return "hi ".concat(who);
        }
    }

    public static class Recorder extends AFastMethodInterceptor {
        final List<Object> seen = new ArrayList<Object>();
        boolean fail;

        public Object onMethodBegin(Object target, String className, String methodName, Object[] params, int id) {
            // Calls begin again from inside a begin callback and records the answer, which the
            // test expects to be null.
            seen.add(safeOnMethodBegin(ID, 9, target, className, methodName, params));
            if (fail) throw new IllegalStateException("begin");
            // The state is the method name plus the transformation id seen during the callback,
            // e.g. greet7 for id 7.
            return methodName + FastMethodInterceptorDelegator.getTransformationId();
        }

        public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] params,
                Throwable thrown, Object returnValue, int id) {
            if (fail) throw new IllegalStateException("end");
            seen.add(target);
            seen.add(params);
            seen.add(state);
            seen.add(thrown);
            seen.add(returnValue);
        }

        public int getInterceptorId() { return ID; }

        public String getDescription() { return null; }

        public String getName() { return null; }
    }

    public static class Classic extends AMethodInterceptor {
        static final List<String> calls = new ArrayList<String>();

        public void onMethodBegin(MethodExecutionEnvironment env) {
            calls.add(getName() + " begin " + env.getMethodName() + " " + getTransformationId());
            // Subclasses such as Failing throw here after logging their begin, so the expected log
            // shows that a failure stops neither the other interceptors nor the ends.
            if (getClass() != Classic.class) throw new IllegalStateException();
        }

        public void onMethodEnd(MethodExecutionEnvironment env) {
            calls.add(getName() + " end " + env.getReturnValue() + " " + env.getThrownException());
        }

        public String getName() { return getClass().getSimpleName(); }
    }

    public static class Failing extends Classic {
    }

    @Test
    public void fastDelegatorHandsTheCallToTheBoundInterceptorAndKeepsItsFailuresFromTheApplication() {
        Recorder recorder = new Recorder();
        FastInterceptorClassRegistry.bindFastInterceptorInstance(recorder);
        Target target = new Target();
        Object[] args = {"you"};
        String cls = Target.class.getName();

        Object state = safeOnMethodBegin(ID, 7, target, cls, "greet", args);
        assertEquals("greet7", state);
        safeOnMethodEnd(ID, 7, target, cls, "greet", args, state, null, "hi you");
        IllegalStateException thrown = new IllegalStateException();
        safeOnMethodEnd(ID, 7, target, cls, "greet", args, state, thrown, null);
        assertNull(recorder.seen.get(0));
        // Each end records target, args, state, thrown and return value: five entries from the
        // normal end, then five from the one ending with an exception.
        assertArrayEquals(new Object[] {target, args, "greet7", null, "hi you", target, args, "greet7", thrown, null},
                recorder.seen.subList(1, 11).toArray());
        // Back outside the calls the transformation id reads 0, though 7 was visible inside them.
        assertEquals(0, FastMethodInterceptorDelegator.getTransformationId());

        recorder.fail = true;
        // With fail set, the exception from begin becomes a null state and the one from end never
        // reaches the caller.
        assertNull(safeOnMethodBegin(ID, 7, target, cls, "greet", args));
        safeOnMethodEnd(ID, 7, target, cls, "greet", args, null, null, "hi you");
        recorder.fail = false;
        assertNull(safeOnMethodBegin(ID + 1, 7, target, cls, "greet", args));
        // While disabled, begin does not reach the interceptor and answers null; enable sits in
        // finally so a failing assertion cannot leave this static switch off.
        BaseMethodInterceptorDelegator.disable();
        try {
            assertNull(safeOnMethodBegin(ID, 7, target, cls, "greet", args));
        } finally {
            BaseMethodInterceptorDelegator.enable();
        }
        // Two entries come from the nested begin calls, one in the normal begin and one in the
        // failing begin, plus ten from the two normal ends; the failing end, the other id and the
        // disabled call added none.
        assertEquals(12, recorder.seen.size());
    }

    @Test
    public void classicDelegatorCreatesTheBoundInterceptorsPerCallAndEndsThemInReverse() {
        // Names are paired by position with the transformation ids; instr-unbound has no class
        // bound and is skipped, so Failing still gets 5.
        InterceptorClassRegistry.bindClass("instr-classic", Classic.class);
        InterceptorClassRegistry.bindClass("instr-failing", Failing.class);
        Classic.calls.clear();
        MethodExecutionEnvironment env = new MethodExecutionEnvironment(new Target(), Target.class.getName(), "greet",
                new Object[] {"you"});
        MethodInterceptorDelegator delegator = new MethodInterceptorDelegator(
                new String[] {"instr-classic", "instr-unbound", "instr-failing"}, new int[] {3, 4, 5});
        delegator.safeOnMethodBegin(env);
        env.setReturnValue("hi you");
        delegator.safeOnMethodEnd(env);
        // Ends run in reverse order of begins, and each sees the return value set on env between
        // the two calls.
        assertEquals("[Classic begin greet 3, Failing begin greet 5, Failing end hi you null, Classic end hi you null]",
                Classic.calls.toString());
    }
}
