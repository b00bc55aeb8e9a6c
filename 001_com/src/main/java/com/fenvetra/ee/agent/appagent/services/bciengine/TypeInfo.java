/*
 * Gives an ASM Type and says whether it is primitive.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;

public interface TypeInfo
{
    Type getType();

    boolean isPrimitive();
}
