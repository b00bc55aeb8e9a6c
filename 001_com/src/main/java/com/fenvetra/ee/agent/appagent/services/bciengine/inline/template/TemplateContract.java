/*
 * Adds to InlineContext the queries TemplateAdvice implements: value resolution by index, name,
 * method type and ASM type, the next free local, access flags, and two yes/no checks.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InlineContext;
import org.objectweb.asm.Type;

public interface TemplateContract
extends InlineContext {
    public Object resolveValue(int index, String name, TemplateMethodAnnotation.MethodType methodType, Type type);

    public int getNextLocal();

    public int getAccess();

    public boolean shouldWrap();

    public boolean acceptsName(String name);
}
