package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Access to bytecode of a class, read through the class loader or, for classes without one,
 * from the entries of the class path.
 *
 */
public class ClassBytesLocator {

	private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};

	private static final Logger LOG = Logger.getLogger(decode(toChars("")));
	
	private String[] classPaths = new String[0];
	private static final ClassBytesLocator instance = new ClassBytesLocator();
	private static final ZipClassReader fileEntryLocator = new ZipClassReader();
	private static final FileResourceLoader directoryEntryLocator = new FileResourceLoader();
	
	/**
	 * Constructor reads the class path system property and splits it into its entries.
	 */
	private ClassBytesLocator() {
		LOG.info(STRINGS[5] + System.getProperty(STRINGS[7]));
		classPaths = System.getProperty(STRINGS[7]).split(System.getProperty(STRINGS[6]));
	}
	
	/**
	 * Gets singleton instance of ClassBytesLocator.
	 *
	 * @return	the singleton instance of this Locator class.
	 */
	public static ClassBytesLocator getInstance() {
		return instance;
	}

	/**
	 * Read all bytes from a stream and close it.
	 *
	 * @param is    Stream to read
	 * 
	 * @return    	all bytes from stream is input argument
	 * 
	 * @throws IOException in case underlying stream threw an exception
	 */
	private static byte[] readAllBytes(InputStream is) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] chunk = new byte[1024]; // read chunks of 1kB
		int count;
		while ((count = is.read(chunk)) != -1) {
			baos.write(chunk,0,count);
			if (BciSwitches.stopOnFirst) {
				break;
			}
		}
		is.close();
		return baos.toByteArray();
	}

	/**
	 * Gets bytes of a clazz.
	 * 
	 * A class with a class loader is read through getClassLoader().getResourceAsStream().
	 * A class without one is read from a file or jar/zip entry of the class path.
	 *
	 * @param clazz   class to lookup
	 * 
	 * @return <b>class byte[]</b> if any, otherwise null.
	 */
	public byte[] getClassBytes(@SuppressWarnings("unchecked") Class clazz) {
		ClassLoader classloader = clazz.getClassLoader();
		String resourceName = Type.getType(clazz).getInternalName() + STRINGS[0];

		if (classloader != null) {
			try{
				LOG.info(STRINGS[2]+clazz.getName()+STRINGS[3]);
				ClassLoader cl = clazz.getClassLoader();
				InputStream is = cl.getResourceAsStream(resourceName);
				if(is==null){
					LOG.info(STRINGS[4] + resourceName);
					return null;
				}

				return readAllBytes(is); // success, return bytes from stream
	
			}catch(Exception e) {
				LOG.warn(STRINGS[1], e);
				if (!BciSwitches.stopOnFirst) {
					return null;
					
				}
			}
		}
	
		// no class loader: look the class up in the class path entries
		for (String path : classPaths) {
			File f = new File(path);
	
			BytecodeSource locator=null;
			if (f.isFile() && f.exists()) {
				locator = fileEntryLocator;
			} else if (f.isDirectory()) {
				locator = directoryEntryLocator;
			}
	
			if (locator != null) {
				byte[] b = locator.readBytes(resourceName, f);
				if (b != null) {
					return b;
				}
			}
			if (BciSwitches.stopOnFirst) {
				break;
			}
		}

		return null;
	}

	static Logger getLogger() {
		return LOG;
	}

	static byte[] readStream(InputStream is) throws IOException {
		return readAllBytes(is);
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 8;
		}
		return cs;
	}

	/** Decodes the XOR-obfuscated string constants. */
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 8;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
