/*
 * Loads one class resource through this class's own class loader and round-trips its bytes through
 * ASM's ClassReader and ClassWriter, which checks that they parse. The resource name is decoded
 * once at class load. verifyClass reads the stream with readFully, then has the reader feed the
 * writer. Every Throwable is caught and printed to standard error, so the caller never sees a
 * failure.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ClassBytecodeChecker {
	/**
	 * Set once by the static block, using the same i % 5 key cycle as the other files.
	 */
	private static final String resourceName;

	// Decodes the XOR-masked resource name.
	static {
		char[] chars = ""
.toCharArray();
		int length = chars.length;
		char[] decoded = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = decoded;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 127;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		String name = new String(decoded).intern();
		int lengthCopy = length;
		resourceName = name;
	}

	void verifyClass() {
		try {
			// A missing resource gives a null stream; the exception this causes inside readFully
			// is caught below and only printed.
			byte[] buff = readFully(getClass().getClassLoader().getResourceAsStream(resourceName));

			ClassReader cReader = new ClassReader(buff);
			ClassWriter cWriter = new ClassWriter(cReader, 1);
			cReader.accept(cWriter, 4);
		} catch (Throwable e) {
			e.printStackTrace(System.err);
		}
	}

	private static byte[] readFully(InputStream in) throws IOException {
		int len = AgentManager.debugLevel;
		BufferedInputStream bin = new BufferedInputStream(in);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BufferedOutputStream bout = new BufferedOutputStream(bos);

		try {
			// Each pass allocates a buffer of exactly the size available() reports, and the loop
			// stops as soon as it reports nothing.
			do {
				int avail = bin.available();
				if (avail <= 0) {
					break;
				}
				byte[] buffer = new byte[avail];
				int count = bin.read(buffer);
				if ((count < 0) && (0 == len)) {
					break;
				}
				if (count > 0) {
					bout.write(buffer, 0, count);
				}
			} while (0 == len);
		} finally {
			// Closing in finally releases the input even when a read throws; closing bout also
			// flushes its buffered bytes into bos, which toByteArray needs.
			bin.close();
			bout.close();
		}
		return bos.toByteArray();
	}
}
