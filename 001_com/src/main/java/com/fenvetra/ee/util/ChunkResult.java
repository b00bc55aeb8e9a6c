/*
 * Holds one chunk of text plus size data, built from either a plain string or a ByteChunk. For
 * plain text, totalSize is the string length and limit is -1; for a chunk, binary is true,
 * totalSize is the original length and limit is the compressed length.
 */
package com.fenvetra.ee.util;

public class ChunkResult {
  private String text;
  private boolean binary;
  private boolean continued;
  private int totalSize;
  private int limit; 
  
  public ChunkResult(String text, boolean continued) {
    this.text = text;
    this.binary = false;
    this.totalSize = text.length();
    this.limit = -1;
    this.continued = continued;
  }

  public ChunkResult(ByteChunk chunk, boolean continued) {
    // The compressed bytes become a String through the platform default charset.
    this.text = new String(chunk.getBytes());
    this.binary = true;
    this.totalSize = chunk.getOriginalLength();
    this.limit = chunk.getCompressedLength();
    this.continued = continued;
  }

  public String getText() {
    return text;
  }

  public boolean isBinary() {
    return binary;
  }

  public boolean isContinued() {
    return continued;
  }

  public void setContinued(boolean continued) {
    this.continued = continued;
  }

  public int getTotalSize() {
    return totalSize;
  }

  public int getLimit() {
    return limit;
  }
}
