/*
 * Records the category of each exception in a cause chain as an ordered list of strings, so that
 * two chains with the same categories in the same order compare equal and hash alike. The
 * constructor walks the chain from the given exception through getCause, and equals, hashCode and
 * toString all work from that list. The hash is computed on first use and cached, which holds
 * because the list is filled only in the constructor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CauseChain
  implements Identity
{
  private final List<String> causes;
  private int cachedHash;
  
  public CauseChain(LoggerInterceptorException t)
  {
    cachedHash = -1;
    
    causes = new ArrayList<String>(5);
    collectCauses(t);
  }
  
  /**
   * Every throwable reached through getCause must be a LoggerInterceptorException, or the cast
   * throws ClassCastException and construction fails; a chain of three such exceptions yields
   * three categories, outermost first.
   */
  private void collectCauses(Throwable t) {
    Throwable next = t;
    while (next != null) {
      LoggerInterceptorException c = (LoggerInterceptorException)next;
      causes.add(c.getCategory());
      next = next.getCause();
    }
  }
  
  public boolean equals(Object o)
  {
    if (this == o) return true;
    // The exact class comparison means a subclass instance never equals a CauseChain, even with
    // the same categories.
    if ((o == null) || (getClass() != o.getClass())) { return false;
    }
    CauseChain that = (CauseChain)o;
    
    // Element order matters here, since the lists are built by walking the chain outward to
    // inward.
    if (!ObjectEquality.areCollectionEqual(causes, that.causes)) return false;
    return true;
  }
  
  public int hashCode()
  {
    // -1 marks a hash that has not been computed yet
    if (cachedHash == -1)
    {

      // A computed hash that happens to be -1 cannot be told apart from the unset marker, so it is
      // recomputed on each call with the same result.
      cachedHash = CollectionUtils2.collectionHashCode((Collection) causes);
    }
    return cachedHash;
  }
  

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Both prefix strings come from the static table, and the closing bracket follows the rendered
    // category list.
    sb.append(strings[1]);
    sb.append(strings[0]).append(CollectionUtils2.collectionToString((Collection) causes));
    sb.append(']');
    
    return sb.toString();
  }
  
  private static final String[] strings;
  
  // Decodes the string constants with a five-byte repeating XOR key
  static
  {
    String[] arrayOfString = new String[2];
    
    char[] arrayOfChar = "".toCharArray();
    
    int j = arrayOfChar.length;
    for (int i = 0; i < j; i++) {
      char localChar1 = arrayOfChar[i];
      switch (i % 5) {
      case 0: 
        localChar1 = (char)(localChar1 ^ 0xF);
        break;
      case 1: 
        localChar1 = (char)(localChar1 ^ 0x2D);
        break;
      case 2: 
        localChar1 = (char)(localChar1 ^ 0x4B);
        break;
      case 3: 
        localChar1 = (char)(localChar1 ^ 0x12);
        break;
      default: 
        localChar1 = (char)(localChar1 ^ 0x13);
        break;
      }
      arrayOfChar[i] = localChar1;
    }
    
    arrayOfString[0] = new String(arrayOfChar).intern();
    

    arrayOfChar = "".toCharArray();
    
    j = arrayOfChar.length;
    for (int i = 0; i < j; i++) {
      char localChar2 = arrayOfChar[i];
      switch (i % 5) {
      case 0: 
        localChar2 = (char)(localChar2 ^ 0xF);
        break;
      case 1: 
        localChar2 = (char)(localChar2 ^ 0x2D);
        break;
      case 2: 
        localChar2 = (char)(localChar2 ^ 0x4B);
        break;
      case 3: 
        localChar2 = (char)(localChar2 ^ 0x12);
        break;
      default: 
        localChar2 = (char)(localChar2 ^ 0x13);
        break;
      }
      arrayOfChar[i] = localChar2;
    }
    
    arrayOfString[1] = new String(arrayOfChar).intern();
    

    strings = arrayOfString;
  }
}
