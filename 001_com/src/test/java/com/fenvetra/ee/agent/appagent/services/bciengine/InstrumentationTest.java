/*
 * Weaves a small class with the bytecode engine and checks the result. It then checks which class
 * names the class transformer passes to its listeners, how a composite helper advises, and that a
 * corruptor ends without a logger. The first test builds a rule registry and reads the class
 * bytes. It runs those bytes through CaptureOptions into a frame-computing writer. It then reads
 * the output back into an ASM tree to verify every method and count the delegator calls and
 * constants each one holds. Interceptor instances are bound through a static registry before any
 * weaving runs.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.agent.util.RollingLogFile;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.EmptyVisitor;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.BasicVerifier;

public class InstrumentationTest {

    /**
     * Interceptor id reported by Woven; the woven greet is expected to load it as a constant once
     * per delegator call.
     */
    private static final int ID = FastInterceptorClassRegistry.Id.DumpStackInterceptor.ordinal();

    /**
     * Internal slash-form name of the delegator class, the owner every counted woven call is
     * checked against.
     */
    private static final String DELEGATOR = Type.getInternalName(FastMethodInterceptorDelegator.class);

    /**
     * Class that gets woven; greet is the only method the rule names, so its constructor must come
     * out with no delegator calls.
     */
    public static class Target {
        public String greet(String who) {
            return "hi ".concat(who);
        }
    }

    /**
     * Interceptor class the test rule binds to greet; it reports ID and needs no name or
     * description.
     */
    public static class Woven extends BciEngineState {
        public int getInterceptorId() { return ID; }

        public String getDescription() { return null; }

        public String getName() { return null; }
    }

    @Test
    public void ruleBoundMethodIsWovenWithCallsToTheFastDelegatorAndTheRestIsLeftAsItWas() throws Exception {
        // Binds an instance of the interceptor class the rule below names, before any weaving
        // runs.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new Woven());
        String name = Type.getInternalName(Target.class);
        AgentContext registry = new AgentContext(new CacheRuleSource(null), null);
        registry.addInterceptor(new InterceptorBinding2(MatcherFactory.createMatch(
                POJOMatchType.CLASS_PATTERN, Target.class.getName(), "greet", null, false, null), Woven.class));

        // ASM's ClassReader(String) loads the class file through class loader resources, and its
        // public b field holds those original bytes, reused for both weaving passes.
        byte[] bytes = new ClassReader(Target.class.getName()).b;
        ClassRef ref = new ClassRef(Target.class.getClassLoader(), name);
        ClassReader reader = new ClassReader(bytes);
        // COMPUTE_FRAMES and COMPUTE_MAXS are separate bits, so + works as |; frames must be
        // recomputed because the added calls and try/catch block change the stack shape of greet.
        ClassWriter writer = new SafeClassWriter(reader, ClassWriter.COMPUTE_FRAMES + ClassWriter.COMPUTE_MAXS,
                ref.getLoader(), name, bytes);
        CaptureOptions options = new CaptureOptions(writer, registry, ref, null, registry.getInterceptors(ref),
                registry.getInitInterceptors(ref), true, true, null);
        reader.accept(options, ClassReader.EXPAND_FRAMES);
        assertTrue(options.isTransformed());

        ClassNode woven = new ClassNode();
        new ClassReader(writer.toByteArray()).accept(woven, 0);
        // Common leading parameters of both delegator descriptors: two ints, an Object, two
        // Strings and an Object array.
        String args = "(IILjava/lang/Object;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;";
        for (Object m : woven.methods) {
            MethodNode method = (MethodNode) m;
            // BasicVerifier throws an AnalyzerException for a method whose woven bytecode has
            // inconsistent stack or types, so every method must still verify.
            new Analyzer(new BasicVerifier()).analyze(name, method);
            List<Object> seen = new ArrayList<Object>();
            for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                // Owner and descriptor are joined without the method name, so calls are counted by
                // signature alone.
                if (insn instanceof MethodInsnNode) seen.add(((MethodInsnNode) insn).owner + ((MethodInsnNode) insn).desc);
                if (insn instanceof LdcInsnNode) seen.add(((LdcInsnNode) insn).cst);
            }
            boolean greet = method.name.equals("greet");
            // greet needs exactly one call of the Object-returning form; every other method, such
            // as the constructor, needs none.
            assertEquals(greet ? 1 : 0, Collections.frequency(seen, DELEGATOR + args + ")Ljava/lang/Object;"));
            // Two calls of the void form that also take an Object, a Throwable and an Object, and
            // greet gains exactly one try/catch block.
            assertEquals(greet ? 2 : 0, Collections.frequency(seen,
                    DELEGATOR + args + "Ljava/lang/Object;Ljava/lang/Throwable;Ljava/lang/Object;)V"));
            // The id and the class name are each loaded three times, one per delegator call
            // counted above, 1 + 2.
            assertEquals(greet ? 3 : 0, Collections.frequency(seen, Integer.valueOf(ID)));
            assertEquals(greet ? 3 : 0, Collections.frequency(seen, Target.class.getName()));
            assertEquals(greet ? 1 : 0, method.tryCatchBlocks.size());
        }

        // A second registry binds the rule to a method name Target lacks, so nothing matches and
        // the class is not transformed; a ClassWriter with no flags is enough since its output is
        // never read.
        AgentContext other = new AgentContext(new CacheRuleSource(null), null);
        other.addInterceptor(new InterceptorBinding2(MatcherFactory.createMatch(
                POJOMatchType.CLASS_PATTERN, Target.class.getName(), "absent", null, false, null), Woven.class));
        CaptureOptions none = new CaptureOptions(new ClassWriter(0), other, ref, null, other.getInterceptors(ref),
                other.getInitInterceptors(ref), true, true, null);
        new ClassReader(bytes).accept(none, ClassReader.EXPAND_FRAMES);
        assertFalse(none.isTransformed());
    }

    @Test
    public void realTransformerHandsOnlyClassesOutsideItsExclusionsToTheEngine() {
        AgentContext registry = new AgentContext(new CacheRuleSource(null), new RollingLogFile(new File("unopened")));
        registry.addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.STARTSWITH, "java/util/")));
        // The flag is on only while the transformer is built and is switched back in finally, so
        // an exception in the constructor cannot leave it on for later tests.
        AgentManager.getInstance().setFlagEnabled(true);
        ClassTransformer transformer;
        try {
            transformer = new ClassTransformer(registry, new BciEngineService());
        } finally {
            AgentManager.getInstance().setFlagEnabled(false);
        }
        List<String> seen = new ArrayList<String>();
        // The listener records each class name the transformer passes on to the engine.
        transformer.addListener(seen::add);
        ClassLoader loader = getClass().getClassLoader();
        // An empty array suffices: the test checks only which names reach the listener and that
        // every call returns null, meaning the class is left unchanged.
        byte[] bytes = new byte[0];

        // A null class name is not passed on.
        assertNull(transformer.transform(loader, null, null, null, bytes));
        // Falls under the java/util/ exclusion added above, so it never reaches the listener.
        assertNull(transformer.transform(loader, "java/util/HashMap", null, null, bytes));
        assertNull(transformer.transform(loader, "app/Target", null, null, bytes));
        // Once the registry is disabled, even a class outside the exclusions is not passed on,
        // leaving app/Target as the only recorded name.
        registry.setDisabled(true);
        assertNull(transformer.transform(loader, "app/Other", null, null, bytes));
        assertEquals(Collections.singletonList("app/Target"), seen);
        // No transform is still marked as in progress once the calls have returned.
        assertFalse(ClassTransformer.isInTransform());
    }

    @Test
    public void everyHelperOfAMethodAdvisesEvenAfterAnEarlierOneHasAdvised() {
        List<String> advised = new ArrayList<String>();
        List<InterceptorHelper> helpers = new ArrayList<InterceptorHelper>();
        for (String id : new String[] {"first", "second"}) {
            // Each helper records its id and returns true from advise, since ArrayList.add always
            // returns true; its other methods answer inertly.
            helpers.add(new InterceptorHelper() {
                public boolean matchesClass(String name) { return true; }

                public boolean isActive() { return false; }

                public boolean matchesMethod(int opcode, String owner, String name, String desc,
                        AdviceMethodVisitor visitor, List<PooledRecord> records) { return false; }

                public boolean advise(List<PooledRecord> records, MethodVisitor methodVisitor, String name,
                        String desc, AgentLogger2 logger, int lineNumber) { return advised.add(id); }
            });
        }
        // Both ids recorded in order show the composite keeps calling helpers after the first
        // reports it advised, and still returns true.
        assertTrue(new CompositeInterceptorHelper(helpers).advise(new ArrayList<PooledRecord>(), null, "run", "()V", null, 1));
        assertEquals(Arrays.asList("first", "second"), advised);
    }

    @Test
    public void aCorruptorWithoutLoggerEndsAMethodItLeftAsItWas() {
        // Null logger, and no code is visited for run; the test passes if visitEnd throws nothing.
        MethodCorruptorAdapter adapter = new MethodCorruptorAdapter("run",
                MethodCorruptorAdapter.CorruptionType.INSERT_EXTRA_DUP, new EmptyVisitor(), null, new DefaultFilter("A", null, null));
        adapter.visitEnd();
    }
}
