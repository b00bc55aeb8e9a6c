/*
 * Reads a template class that has only a normal-exit template method and checks that a clone of it
 * returns null from transformMethodEntry, so nothing is added at method entry.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public class TemplateClassTest {

    public static class ExitOnly {
        @TemplateMethodAnnotation(methodTypes = TemplateMethodAnnotation.MethodType.normalMethodExit)
        private static Object methodExitTemplate() {
            return null;
        }
    }

    @Test
    public void aTemplateWithoutAnEntryMethodAddsNothingAtMethodEntry() throws Exception {
        ClassNode node = new ClassNode();
        new ClassReader(ExitOnly.class.getName()).accept(node, 0);
        assertNull(new TemplateClass(node, null).clone().transformMethodEntry(null));
    }
}
