/*
 * A lazily created singleton that remembers, for each bounds handle, the first stack frame outside
 * the bounded-collection packages that recorded it. It records only while debug logging is
 * enabled. It schedules itself every 300 seconds only if debug logging and diagnostic mode are
 * both on when the instance is built. Each run logs every non-empty recorded collection with its
 * class, caller frame, optional name, count, limit and policy. recordCaller fills stackTraces and
 * run reads it, and BoundedMap2.debugFlag shortens both loops.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.CallerRecorder;
import com.fenvetra.ee.util.ThreadOwnedState;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

class LeakWatcher implements RunnableTask, CallerRecorder
{
  /**
   * Assigned in the static block before any instance exists.
   */
  static Logger logger;
  
  private static final long intervalSeconds = 300L;
  /**
   * One frame per handle; a later recordCaller for the same handle overwrites the earlier frame.
   */
  private final ConcurrentMap<BoundsHandle, StackTraceElement> stackTraces = new BoundedCache<>();
  
  /**
   * Message fragments that run and recordCaller pick by index, one of them being the extra
   * class-name prefix to skip.
   */
  private static final String[] messages = { 
    decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };
  private static final String ownPackageName;
  private static final String interfacePackageName;
  
  private static LeakWatcher instance;
  
  static
  {
    logger = Logger.getLogger(decodeXor(toXorChars("")));
    // These package names let recordCaller skip frames from this class and the CallerRecorder
    // package, so the frame it stores is the first caller outside that code.
    ownPackageName = packageOf(LeakWatcher.class);
    interfacePackageName = packageOf(CallerRecorder.class);
  }
  





  /**
   * getPackage can return null. In that case the package is taken as the class name up to its last
   * dot, so "a.b.C" gives "a.b", and a name without a dot gives "".
   */
  private static String packageOf(Class<?> clazz)
  {
    String packageName = "";
    
    Package optionalPackage = clazz.getPackage();
    if (optionalPackage != null)
    {
      packageName = optionalPackage.getName();
    }
    else
    {
      String className = clazz.getName();
      
      int lastDot = className.lastIndexOf('.');
      
      if (lastDot > 0) {
        packageName = className.substring(0, lastDot);
      }
    }
    return packageName;
  }
  
  /**
   * The fast path reads the field without locking. initInstance is synchronized and checks again,
   * so concurrent first calls create only one instance.
   */
  public static final LeakWatcher getInstance() {
    if (instance == null) {
      initInstance();
    }
    return instance;
  }
  
  private static final synchronized LeakWatcher initInstance() {
    if (instance == null) {
      instance = new LeakWatcher();
    }
    return instance;
  }
  



  /**
   * The decision is made once here: turning on debug logging later does not start the schedule.
   * The first run comes 300 seconds after construction, then one every 300 seconds.
   */
  private LeakWatcher()
  {
    if ((logger.isDebugEnabled()) && (JavaAgent.isDiagnosticMode())) {
      ConfigurationRegistry.getScheduler().scheduleAtFixedRate(this, 300L, 300L, AgentTimeUnit.SECONDS);
      logger.debug(messages[7]);
    }
  }
  

  public void run()
  {
    // Read once per run; a nonzero value ends the loop after the first entry.
    int classLoaderValue = BoundedMap2.debugFlag;
    

    for (Map.Entry<BoundsHandle, StackTraceElement> entry : stackTraces.entrySet()) {
      BoundsHandle key = (BoundsHandle)entry.getKey();
      StackTraceElement source = (StackTraceElement)entry.getValue();
      Boundable collection = key.getCollection();
      int count = collection.getCount();
      

      // Empty collections are skipped. The name segment is left out when the handle has no name.
      if (count > 0) {
        logger.debug(new StringBuilder().append(messages[3]).append(TypeNames.getShortName(collection.getClass())).append(messages[1]).append(source.toString()).append(key.getName() != null ? new StringBuilder().append(messages[2]).append(key.getName()).toString() : "").append(messages[0]).append(count).append(messages[5]).append(key.getLimit()).append(messages[4]).append(key.getPolicy().toString()).toString());
      }
      

      if (classLoaderValue != 0) {
        break;
      }
    }
  }
  



  /**
   * Returns at once when debug logging is off, so no stack is captured in normal operation.
   */
  public void recordCaller(BoundsHandle key)
  {
    int classLoaderValue = BoundedMap2.debugFlag;
    
    if (!logger.isDebugEnabled()) {
      return;
    }
    
    // A null trace means nothing is recorded for this handle.
    StackTraceElement[] stackTrace = ThreadUtils.captureStackTrace(new ThreadOwnedState());
    
    if (stackTrace != null)
      for (StackTraceElement element : stackTrace)
      {
        String className = element.getClassName();
        // The first frame outside all three prefixes is stored. With debugFlag at 0 the method
        // returns right after storing it. With a nonzero flag the loop ends after the first frame,
        // whether or not that frame was stored.
        if ((!className.startsWith(messages[6])) && 
          (!className.startsWith(ownPackageName)) && 
          (!className.startsWith(interfacePackageName)))
        {
          stackTraces.put(key, element);
          
          if (classLoaderValue == 0) {
            return;
          }
        }
        
        if (classLoaderValue != 0) {
          break;
        }
      }
  }
  
  /**
   * Only one-character strings are XOR-ed with 0x68; longer strings pass through unchanged before
   * decodeXor.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x68));
    }
    return chars;
  }
  
  /**
   * Rewrites the array in place, XOR-ing each char with one of five constants chosen by index mod
   * 5, and returns the interned string.
   */
  private static String decodeXor(char[] chars) {
    int len1 = chars.length;int len = len1;
    for (int i = 0; i < len; i++) {
      char c = chars[i];
      switch (i % 5) {
      case 0: 
        c = (char)(c ^ 0x16);
        break;
      case 1: 
        c = (char)(c ^ 0x2A);
        break;
      case 2: 
        c = (char)(c ^ 0x13);
        break;
      case 3: 
        c = (char)(c ^ 0x19);
        break;
      default: 
        c = (char)(c ^ 0x68);
      }
      chars[i] = c;
    }
    
    return new String(chars).intern();
  }
}
