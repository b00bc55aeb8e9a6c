/*
 * Looks up named entries inside the jar files registered with addJar, trying the jars in the
 * iteration order of a HashSet, so when several jars hold the same entry the winner is not fixed.
 * getResourceBytes and getResource read the whole entry through readEntry, which also caches each
 * jar's manifest in manifests on the first scan of that jar. getResourceStream hands back an open
 * stream positioned at the entry, and getResourceUrl builds a URL naming the entry inside its jar.
 * Every lookup reopens the jar file and scans its entries from the start.
 */
package com.fenvetra.ee.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarFinder
{
  /**
   * A path added twice is kept once, and insertion order is not kept.
   */
  private Set<String> jarPaths = new HashSet();
  /**
   * Maps a jar path to its manifest, or to null when a scan found none, so containsKey tells
   * whether the jar has already been scanned.
   */
  protected final Map<String, java.util.jar.Manifest> manifests = new HashMap();
  
  public JarFinder() {}
  
  public void addJar(String jarPath)
  {
    jarPaths.add(jarPath);
  }
  
  public Set<String> getJarPaths()
  {
    // This returns the live set, so changes made by a caller affect later lookups.
    return jarPaths;
  }
  
  public byte[] getResourceBytes(String name) throws IOException {
    int stop = TaggedLogger.loopStop;
    // A fixed suffix from constants is appended before matching, so this method and getResource
    // look for the given name plus that suffix.
    name = name.replace("", "") + constants[3];
    
    Iterator iterator = jarPaths.iterator(); while (iterator.hasNext()) { String jarPath = (String)iterator.next();
      ResourceData resourceData = readEntry(jarPath, name);
      // The first jar in iteration order that holds the entry wins, and null means no jar did.
      if (resourceData != null) {
        return resourceData.getData();
      }
      if (stop != 0) break;
    }
    return null;
  }
  

  public ResourceData getResource(String name)
    throws IOException
  {
    int stop = TaggedLogger.loopStop;
    name = name.replace("", "") + constants[3];
    
    Iterator iterator = jarPaths.iterator(); while (iterator.hasNext()) { String jarPath = (String)iterator.next();
      ResourceData resourceData = readEntry(jarPath, name);
      if (resourceData != null) {
        return resourceData;
      }
      if (stop != 0) break;
    }
    return null;
  }
  

  /**
   * Unlike getResourceBytes, this matches the name exactly as given, with no suffix. The caller
   * owns the returned stream, and closing it also closes the jar file.
   */
  public InputStream getResourceStream(String name)
    throws IOException
  {
    int stop = TaggedLogger.loopStop;
    
    Iterator iterator = jarPaths.iterator(); while (iterator.hasNext()) { String jarPath = (String)iterator.next();
      InputStream stream = openEntryStream(jarPath, name);
      if (stream != null) return stream;
      if (stop != 0) break;
    }
    return null;
  }
  

  /**
   * Like getResourceStream, this matches the entry name exactly as given.
   */
  public URL getResourceUrl(String name)
    throws IOException
  {
    int stop = TaggedLogger.loopStop;
    
    Iterator iterator = jarPaths.iterator(); while (iterator.hasNext()) { String jarPath = (String)iterator.next();
      URL url = findUrlInJar(jarPath, name);
      if (url != null) return url;
      if (stop != 0) break;
    }
    return null;
  }
  
  // Returns the zip stream positioned at the entry; the caller must close it
  private InputStream openEntryStream(String jarPath, String entryName) throws IOException {
    int stop = TaggedLogger.loopStop;
    ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(jarPath)));
    
    // ZipInputStream reads entries one after another, so reaching an entry means reading past
    // every entry before it.
    for (ZipEntry entry = null; (entry = zipStream.getNextEntry()) != null;) {
      String name = entry.getName();
      if (name.equals(entryName)) {
        // The stream stays open, and reads from it return this entry's bytes until the entry ends.
        return zipStream;
      }
      if (stop != 0) break;
    }
    zipStream.close();
    return null;
  }
  
  private URL findUrlInJar(String jarPath, String entryName) throws IOException {
    int stop = TaggedLogger.loopStop;
    File file = new File(jarPath);
    FileInputStream fileStream = new FileInputStream(file);
    try {
      ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(fileStream));
      
      for (ZipEntry entry = null; (entry = zipStream.getNextEntry()) != null;) {
        String name = entry.getName();
        if (name.equals(entryName)) {
          String jarUri = file.getAbsoluteFile().toURI().toString();
          // The URL is assembled from constants[2], the jar's absolute file URI, constants[1] and
          // the entry name.
          String url = constants[2] + jarUri + constants[1] + entryName;
          return new URI(url).toURL();
        }
        if (stop != 0) break;
      }
    } catch (URISyntaxException e) {
      // A URISyntaxException from the assembled string is rethrown as an IOException with that
      // exception as its cause, so callers only handle IOException.
      IOException ioException = new IOException(constants[0]);
      ioException.initCause(e);
      throw ioException;
    } finally {
      // Closing the underlying file stream releases the jar even though the ZipInputStream wrapped
      // around it is never closed.
      if (fileStream != null) {
        try {
          fileStream.close();
        }
        catch (Exception ignored) {}
      }
    }
    return null;
  }
  
  // Reads the entry's bytes and caches the jar's manifest the first time the jar is scanned
  private ResourceData readEntry(String jarPath, String entryName) throws IOException
  {
    ZipInputStream zipStream = null;
    ResourceData resourceData = null;
    Manifest manifest = null;
    // This is false once the jar is in manifests, even when the stored value is null.
    boolean needManifest = !manifests.containsKey(jarPath);
    try
    {
      zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(jarPath)));
      for (Object entry = null; (entry = zipStream.getNextEntry()) != null;) {
        String name = ((ZipEntry)entry).getName();
        if ((needManifest) && (name.equals(constants[4])))
        {
          // The manifest entry is parsed straight from the zip stream, which ends at that entry's
          // end.
          manifest = new Manifest(zipStream);
          needManifest = false;
          manifests.put(jarPath, manifest);
        }
        if (name.equals(entryName)) {
          resourceData = new ResourceData();
          // StreamUtil.readAll reads from the zip stream, which stops at the end of the current
          // entry.
          resourceData.setData(StreamUtil.readAll(zipStream));
        }
        // The scan stops once the entry has been read and the manifest is settled. For example,
        // with the manifest at entry 0 and the resource at entry 3, it stops after entry 3. If the
        // manifest was never found, it reads to the last entry.
        if ((!needManifest) && (resourceData != null)) break;
      }
    } finally {
      try {
        if (zipStream != null) {
          zipStream.close();
        }
      }
      catch (Exception ignored) {}
      // Storing null records the jar as scanned even when no manifest entry was seen, so later
      // calls skip the manifest search.
      if (needManifest) {
        manifests.put(jarPath, manifest);
      }
    }
    
    if (resourceData != null) {
      // The manifest comes from the cache, so a hit on a later call still carries the manifest
      // read on the first scan, which may be null.
      resourceData.setManifest((java.util.jar.Manifest)manifests.get(jarPath));
    }
    return resourceData;
  }
  

  private static final String[] constants = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
  
  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    return chars;
  }
  
  // XOR-decodes the characters with a repeating five-value key
  private static String decodeString(char[] encoded)
  {
    // The array passed in is overwritten in place, and the result is interned.
    char[] chars = encoded;
    for (int i = 0; encoded.length > i; i++) {
      switch (i % 5) {
      case 0: 
        chars[i] = ((char)(chars[i] ^ 0x49));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ 0x26));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ 0x19));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ 0x73));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ 0x4E));
      }
      
    }
    
    String str = new String(chars).intern();
    
    return str;
  }
}
