/*
 * Thread tracker tied for good to the thread that built it: the owner is taken once in the
 * constructor and never changes, because setThread always throws UnsupportedOperationException.
 * getDepth always reports 0.
 */
package com.fenvetra.ee.util;

public class ThreadOwnedState extends AbstractThreadTracker {
  private Thread owner;
  private static final String errorMessage = decode("");
  
  public ThreadOwnedState() {
    // Taken at construction, so the object must be created on the thread that is meant to own it.
    owner = Thread.currentThread();
  }
  
  @Override
  public Thread getThread() {
    return owner;
  }
  
  @Override
  public void setThread(Thread t) {
    throw new UnsupportedOperationException(errorMessage);
  }
  
  @Override
  public int getDepth() {
    return 0;
  }

  // Reverses the XOR masking applied to string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 79;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
