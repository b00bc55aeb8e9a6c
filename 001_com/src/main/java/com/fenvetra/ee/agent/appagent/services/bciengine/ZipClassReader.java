/*
 * Finds one named entry in a zip or jar file by scanning the entries in order. It logs the hit and
 * returns the entry's bytes. It returns null when no entry matches or when any exception occurs,
 * and the exception is logged with the file's path. The archive is closed in the finally block on
 * every path.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipClassReader extends BytecodeSource {

    @Override
    public byte[] readBytes(String resourceName, File jarFile) {
        boolean stopOnFirst = AbstractBciInterceptor.stopOnFirst;
        ZipFile jar = null;
        try {

            jar = new ZipFile(jarFile);
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry next = entries.nextElement();
                // The name must equal the entry's full path inside the archive exactly.
                if (next.getName().equals(resourceName)){
                	
                    ClassBytesLocator.getLogger().info(INFO_PREFIX + resourceName + INFO_SEPARATOR + jarFile + "");
                    // The stream is read completely before the return, so the finally block closes
                    // the archive only after the bytes are in hand.
                    return ClassBytesLocator.readStream(jar.getInputStream(next));
                }
                if (stopOnFirst) break;
            }
        } catch (Exception e) {
            String name;
            // A null file makes the ZipFile constructor throw, so this branch supplies fallback
            // text for the error message.
            if (jarFile == null) name = NO_FILE_TEXT;
            else name= jarFile.getAbsolutePath();
            ClassBytesLocator.getLogger().error(ERROR_PREFIX+name, e);
        } finally {
            try {
                // jar is still null when opening the archive failed, and then there is nothing to
                // close.
                if (jar!=null)
                    jar.close();
            } catch (Exception e) { //JUST SWALLOW THIS EXCEPTION 
            }
        }
        // Reached when no entry matched or when an exception was caught.
        return null;
    }

    private static final String decodedStrings[];
    
    static{
    	// The four constants are built in a local array and assigned to the field only once all of
    	// them are ready.
    	String[] tmp = new String[4];
    	tmp[0]=decode("");
    	tmp[1]=decode("");
    	tmp[2]=decode("");
    	tmp[3]=decode("");
    	decodedStrings = tmp;
    }
  /**
   * Must stay after the static block, because static initializers run in textual order and
   * decodedStrings would otherwise still be null here; note that index 1 is the info prefix and
   * index 0 is the separator.
   */
  private static final String INFO_PREFIX = decodedStrings[1], INFO_SEPARATOR = decodedStrings[0],
  ERROR_PREFIX=decodedStrings[2], NO_FILE_TEXT = decodedStrings[3];

    // XOR-decodes an embedded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 39; break;
                case 1: key = 60; break;
                case 2: key = 16; break;
                case 3: key = 75; break;
                default: key = 116; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
