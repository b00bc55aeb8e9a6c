/*
 * Weaves Target with an interceptor whose inline context is a HotspotInlineTemplate. It then
 * checks that the value the template resolves for the method-entry int is the id of the rule's
 * frame. Hot keeps the context it creates, so the test can inspect it after the class reader has
 * driven CaptureOptions through the class. The woven bytes are thrown away; only the context's
 * state is checked.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.CacheRuleSource;
import com.fenvetra.ee.agent.appagent.services.bciengine.CaptureOptions;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationTest.Target;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatcherFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateMethodAnnotation;
import com.fenvetra.ee.agent.util.RollingLogFile;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.io.File;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;

public class HotspotInlineTemplateTest {

    /**
     * createInlineContext stores each new context in a field, which is how the test reaches it
     * after weaving.
     */
    public static class Hot extends AbstractInterceptor {
        /**
         * Null until weaving asks this instance for an inline context.
         */
        Kept context;

        /**
         * Same interceptor id that InstrumentationTest's Woven reports.
         */
        public int getInterceptorId() { return FastInterceptorClassRegistry.Id.DumpStackInterceptor.ordinal(); }

        public String getName() { return null; }

        public String getDescription() { return null; }

        public BaseInlineContext createInlineContext() { return context = new Kept(this); }
    }

    // woven without the template registry of a running agent
    static class Kept extends HotspotInlineTemplate {
        /**
         * The owning interceptor is handed up to the template.
         */
        Kept(AbstractInterceptor owner) { super(owner); }

        /**
         * Accepts every descriptor, so greet is instrumented whatever templates are registered.
         */
        @Override
        protected boolean shouldInstrument(InterceptorDescriptor descriptor) { return true; }

        /**
         * Exposes the id of the inherited frame so it can be compared with the resolved value.
         */
        int ruleId() { return frame.getId(); }
    }

    @Test
    public void theWovenEntryIsGivenTheHotspotIdOfItsRule() throws Exception {
        Hot hot = new Hot();
        // The instance is bound before weaving, and it is this instance's context that is checked
        // below.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(hot);
        AgentContext registry = new AgentContext(new CacheRuleSource(null), new RollingLogFile(new File("unopened")));
        registry.addInterceptor(new InterceptorBinding2(MatcherFactory.createMatch(
                POJOMatchType.CLASS_PATTERN, Target.class.getName(), "greet", null, false, null), Hot.class));
        ClassRef ref = new ClassRef(Target.class.getClassLoader(), Type.getInternalName(Target.class));
        // COMPUTE_MAXS only; the written class is discarded, since the test looks at the context
        // alone.
        new ClassReader(Target.class.getName()).accept(new CaptureOptions(new ClassWriter(ClassWriter.COMPUTE_MAXS),
                registry, ref, null, registry.getInterceptors(ref), registry.getInitInterceptors(ref), true, true, null),
                ClassReader.EXPAND_FRAMES);
        // Inlining must have completed within the single accept pass.
        assertTrue(hot.context.isInlineComplete());
        // Resolves value 1 at method entry as an int; it must equal the frame's id.
        assertEquals(hot.context.ruleId(),
                hot.context.resolveValue(1, null, TemplateMethodAnnotation.MethodType.methodEntry, Type.INT_TYPE));
    }
}
