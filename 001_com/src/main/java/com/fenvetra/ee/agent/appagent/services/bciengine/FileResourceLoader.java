/*
 * Reads a class-file resource from a class-path directory. It joins the directory's absolute path,
 * the platform separator and the resource path, and if that file exists,
 * ClassBytesLocator.readStream reads its bytes. A missing file returns null without logging; a
 * failure is logged and also returns null.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FileResourceLoader extends BytecodeSource {

	@Override
	public byte[] readBytes(String resourcePath, File classPath) {
		byte[] classbytes = null;
		File classFile = new File(classPath.getAbsolutePath() + File.separator + resourcePath);

		if (classFile.exists()) {
			InputStream stream = null;

			try {
				ClassBytesLocator.getLogger().info(strings[3] + resourcePath + strings[2] + classPath + "");

				stream = new FileInputStream(classFile);
				classbytes = ClassBytesLocator.readStream(stream);

			} catch (Exception e) {
				String cp = (classPath == null) ? strings[1] : classPath.getAbsolutePath();
				ClassBytesLocator.getLogger().error(strings[0] + cp, e);
			}
		}

		return classbytes;
	}

	private static final String[] strings = {
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern(), };
}
