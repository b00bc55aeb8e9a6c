/*
 * Rewrites a virtual call whose owner, name and descriptor equal given strings, provided the
 * pooled record just before it, also matched by name, holds exactly one String argument. From that
 * literal it computes two split points and registers a HeaderFooterInjector holding both. It then
 * emits bytecode that loads this and the registration result and calls a static delegator method.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.EUMMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.services.bciengine.AdviceMethodVisitor;
import com.fenvetra.ee.agent.appagent.services.bciengine.PooledRecord;
import org.objectweb.asm.Opcodes;

import java.util.List;

/**
 * Call-site rewriter of the subclass matcher: the same write call sites as {@link EUMCallSiteRewriter}, but one
 * {@link HeaderFooterInjector} carries both split points of the literal (after the opening tag, else at the closing tag).
 */
public class SubclassRule extends EUMCallSiteRewriter {
    public static int invocationCount;

    @Override
    public boolean matchesMethod(int opcode, String owner, String name, String desc, AdviceMethodVisitor visitor, List<PooledRecord> records) {
        // The owner, name and descriptor must all match, and there must be at least one preceding
        // record, because the last one is inspected next.
        if (opcode != Opcodes.INVOKEVIRTUAL || !owner.equals(strings[1]) || !name.equals(strings[4]) || !desc.equals(strings[3]) || records.isEmpty())
            return false;
        PooledRecord r = records.get(records.size() - 1);
        if (!r.getName().equals(strings[2]) || r.getArgs() == null || r.getArgs().length != 1 || !(r.getArgs()[0] instanceof String))
            return false;
        String arg = (String) r.getArgs()[0];
        int start = HtmlTagFinder.findTagStart(arg);
        // splitIndex is the position just after the first tag, or -1 when no tag start is found,
        // while the fallback tag end is searched for independently. The call site is left
        // unchanged only when both are -1.
        int splitIndex = start == -1 ? -1 : HtmlTagFinder.indexAfterTagEnd(arg, start);
        int fallbackSplitIndex = HtmlTagFinder.findTagEnd(arg);
        if (splitIndex == -1 && fallbackSplitIndex == -1)
            return false;
        visitor.visitVarInsn(Opcodes.ALOAD, 0);
        visitor.visitLdcInsn(EUMMethodInterceptorDelegator.register(new HeaderFooterInjector(arg, splitIndex, fallbackSplitIndex)));
        // The indexed register method is chosen only when a split after the opening tag exists;
        // otherwise the plain one is called, with the same descriptor.
        visitor.visitMethodInsn(Opcodes.INVOKESTATIC, delegatorInternalName, splitIndex != -1 ? indexedRegisterMethod : plainRegisterMethod,
                registerMethodDescriptor);
        return true;
    }
}
