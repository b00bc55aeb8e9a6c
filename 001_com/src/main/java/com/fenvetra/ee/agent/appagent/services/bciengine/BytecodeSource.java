/*
 * Supplies the raw class-file bytes for a class, given its internal name and the module file to
 * read from.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.io.File;

abstract class BytecodeSource {

    public abstract byte[] readBytes(String internalClass, File moduleFile);
}
