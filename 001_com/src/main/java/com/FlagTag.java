/*
 * Custom JSP tag that writes a text and skips its body. A static initializer loads a class by
 * name, gets an object from its static no-argument method and binds three no-argument methods of
 * that object. doStartTag picks one of those methods by the enabled flag, or writes a fixed text
 * when binding failed. Constructors and doStartTag also share instanceCount and
 * BciEngineState.toggleFlag.
 */
package com;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Writes a text obtained reflectively from a singleton, or a fixed text when
 * that singleton's class is not available.
 */
public class FlagTag
  extends TagSupport
{
  /**
   * Set true only after the class, the target and all three methods were found, so a partly
   * assigned target is never used.
   */
  private static boolean reflectionAvailable = false;
  private static Object target;
  private static Method onMethod;
  private static Method offMethod;
  private static Method checkMethod;
  private static final String onKeyName        = xorToString(toXorChars(""));
  private static final String offKeyName       = xorToString(toXorChars(""));
  private static final String checkKeyName     = xorToString(toXorChars(""));
  private static final String inactiveText     = xorToString(toXorChars(""));
  private static final String activeText       = xorToString(toXorChars(""));
  private static final String fallbackText     = xorToString(toXorChars(""));

  private boolean             enabled          = false;
/**
 * A constructor increments this only while BciEngineState.toggleFlag is true.
 */
public static int instanceCount;
  /**
   * Index 0 prefixes an exception text; every occurrence of index 1 is removed from the message
   * and then appended once.
   */
  private static final String[] messages       = new String[] {xorToString(toXorChars("")),
                                                               xorToString(toXorChars("")) };
  
  
  /*
   * If the special class is on the class path, map our on/offMethod to it's
   * methods
   */
  static {
    String cp = xorToString(toXorChars(""));
    try {
      // Any Throwable here, including a missing class, leaves reflectionAvailable false.
      Class cl = Class.forName(cp);
      cp = xorToString(toXorChars(""));
      target = cl.getMethod(cp).invoke(null);
      cl = target.getClass();
      cp = xorToString(toXorChars(""));
      checkMethod = cl.getMethod(cp);
      cl = target.getClass();
      cp = xorToString(toXorChars(""));
      onMethod = cl.getMethod(cp);
      cl = target.getClass();
      cp = xorToString(toXorChars(""));
      offMethod = cl.getMethod(cp);
      reflectionAvailable = true;
    }
    catch (Throwable th) {/* class isn't availabe, keep default false */
    }
  }


  public FlagTag(boolean enabled) {
    this.enabled = enabled;
    if (BciEngineState.toggleFlag) {instanceCount++;}
  }


  public int doStartTag() throws JspException {
    int count = instanceCount;
    String text = null;
      if (this.reflectionAvailable) {
      try {
        // When disabled, the check method gates the off method: a false result writes inactiveText
        // instead, and a null or non-Boolean result throws into the catch.
        if (!this.enabled) {
          this.checkMethod.setAccessible(true);
          if (((Boolean)this.checkMethod.invoke(target)).booleanValue()) {
            ; // do nothing
          } else {
            text = inactiveText;
          }
        }
 
        if (text == null) {
          final Method method = this.enabled ? onMethod : offMethod;
          
          method.setAccessible(true);
          text = (String)method.invoke(target);
        }
      }
      catch (Throwable t) {
                  // String.valueOf turns a null message into "null" rather than failing.
                  text = messages[0] + String.valueOf(t.getMessage()).replace(messages[1], "") + messages[1];
      }
    } else {
      text = this.enabled ? activeText : fallbackText;
    }
    try {
      JspWriter out = this.pageContext.getOut();
      out.write(text);
    }
    catch (IOException e) {
      throw new JspException(e);
    }
    // Each rendering flips the shared flag when the count read at entry was nonzero, which changes
    // whether later constructors count.
    if (count != 0) {
BciEngineState.toggleFlag = !BciEngineState.toggleFlag;}
    return SKIP_BODY;
  }
  public void setEnabled(String flag) {
    // Only "true" in any letter case yields true; null or any other value gives false.
    this.enabled = Boolean.parseBoolean(flag);

  }

  private static final char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    // Only a one-character input is XORed with '#' first; longer or empty input is returned
    // unchanged.
    if (chars.length == 1) {
     chars[0] = (char) ('#' ^ chars[0]);
      } 
    return chars;
  }

  private static final String xorToString( char[] chars ) {
    char[] safe =  chars;
    int length = chars.length;
    for ( int index=0; index <length; index++ ) {
      final int magic;
      // The key repeats every five positions, e.g. index 7 gives 7 % 5 = 2 and uses '*'.
      switch (index % 5) {
      case 0:
	magic = '>';
	break;
      case 1:
	magic = '\u0019';
	break;
      case 2:
	magic = '*';
	break;
      case 3:
	magic = '3';
	break;
      default:
	magic = '#';
	break;
      }
      // Overwrites the passed array in place.
      safe[index] = (char) (safe[index] ^ magic);
    }
    return new String(safe).intern();
  }
}
