package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.MethodVisitor;

import java.util.List;

/**
 * Rewrites call sites inside an instrumented method, given the instructions an {@link AdviceMethodVisitor} saw.
 */
public interface InterceptorHelper {
    boolean matchesClass(String name);

    boolean isActive();

    boolean matchesMethod(int opcode, String owner, String name, String desc, AdviceMethodVisitor visitor, List<PooledRecord> records);

    boolean advise(List<PooledRecord> records, MethodVisitor methodVisitor, String name, String desc, AgentLogger2 logger, int lineNumber);
}
