/*
 * Holds the bytes of one jar entry together with the manifest of its jar, which JarFinder fills in
 * and may leave null.
 */
package com.fenvetra.ee.util;

import java.util.jar.Manifest;

public class ResourceData
{
  private byte[] data;
  private Manifest manifest;
  
  public ResourceData() {}
  
  public byte[] getData()
  {
    return data;
  }
  
  public void setData(byte[] data) {
    this.data = data;
  }
  
  public Manifest getManifest() {
    return manifest;
  }
  
  public void setManifest(Manifest manifest) {
    this.manifest = manifest;
  }
}
