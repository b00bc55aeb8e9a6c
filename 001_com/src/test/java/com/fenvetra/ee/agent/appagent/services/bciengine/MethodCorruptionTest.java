package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.junit.Test;
import org.objectweb.asm.commons.EmptyVisitor;

public class MethodCorruptionTest {

    @Test
    public void aCorruptorWithoutLoggerEndsAMethodItLeftAsItWas() {
        MethodCorruptorAdapter adapter = new MethodCorruptorAdapter("run",
                MethodCorruptorAdapter.CorruptionType.INSERT_EXTRA_DUP, new EmptyVisitor(), null, new DefaultFilter("A", null, null));
        adapter.visitEnd();
    }
}
