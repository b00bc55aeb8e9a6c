package com.fenvetra.ee.util;

import com.fenvetra.ee.Compression;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChunkReader {
  
  public static final int ROTATE_EVERY = 5;
  public static final byte[] lineSeparator = "".getBytes();
  private static final String[] markers = new String[] {
    decode(""),
    decode(""),
    decode(""),
  };
  

  private RandomAccessFile file;
  private int writeCount;

  private int compressThreshold;

  private String path;
  private int limitBytes;
  private long filePosition;
  private Pattern filter;
  

  public ChunkReader(String path, String filterRegex, int compressThreshold, int limitInBytes) throws IOException {
    this.path = path;
    file = new RandomAccessFile(new File(path), "");
    filePosition = file.length(); // seek to end of file to start
    file.seek(filePosition);
    if (filterRegex != null && !filterRegex.equals("")) { // There's a filter
      filter = Pattern.compile(filterRegex);
    }
    this.compressThreshold = compressThreshold;
    this.limitBytes = limitInBytes;
  }
  
  /**
   * 
   * @param limitBytes
   *   -- Max number of bytes
   */
  public void setLimitBytes(int limitBytes) {
    this.limitBytes = limitBytes;
  }
  
  
  /**
   * Read the next chunk, compressing if needed.
   * Only read up to the limit bytes.
   * 
   * Reads from current file pointer to end of file. 
   * If file size has been truncated, readback starts at beginning.
   */
  public ChunkResult readNext() throws IOException {
    file = new RandomAccessFile(new File(path), "");
    seekToPosition();
    
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
      if (file.length() != filePosition) { // There's stuff to read
        String next = "";
        while (next != null) { 
          next = file.readLine();
          appendLine(next, stream);
          if (stream.size() > limitBytes) break; // Readback reached limit
        }
        this.filePosition = file.getFilePointer();
      }
      return buildChunk(stream);
  }
  
  private void seekToPosition() throws IOException {
    if (filePosition > file.length()) { // beyond end of file. File was truncated
      filePosition = 0; // read from beginning
    }
    file.seek(filePosition); // seek to position
  }

  private ChunkResult buildChunk(ByteArrayOutputStream stream) throws IOException {
    boolean hasMore = false;
    if (stream.size() > limitBytes) { // Readback reached limit
      hasMore = true;
      stream.write((markers[2]+((limitBytes/1024)+markers[0])).getBytes()); 
      this.writeCount++;
      if (this.writeCount == ROTATE_EVERY) { // skip to the end of the file next time
        this.writeCount = 0;
        stream.write(markers[1].getBytes());
        this.filePosition = file.length();
      }
    }
    
    String output = new String(stream.toByteArray());
    if (stream.size() > compressThreshold) {
      ByteChunk chunk = Compression.compress(output);
      return new ChunkResult(chunk, hasMore);
    } 
    return new ChunkResult(output, hasMore);
  }
  
  private void appendLine(String line, ByteArrayOutputStream stream) throws IOException {
    if (line != null) {
      if (filter != null) {
        Matcher match = filter.matcher(line);
        if (match.find()) {
          stream.write(line.getBytes());
          stream.write(lineSeparator);
        }
      }
      else {
        stream.write(line.getBytes());
        stream.write(lineSeparator);
      }
    }
  }

  // Reverses the XOR masking applied to string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 39;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 126;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
