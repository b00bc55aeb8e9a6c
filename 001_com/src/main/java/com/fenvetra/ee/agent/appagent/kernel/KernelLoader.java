/*
 * At class initialization, picks one AgentBase kernel for the agent type that AgentManager
 * reports, creates it by reflection and keeps it in a static field that getKernel returns. The
 * class names and log messages come from strings restored by prepare and then decode in the static
 * block. The logger and the names are set before any kernel is created, because createKernel logs
 * and falls back on them. If the chosen class cannot be loaded, createKernel tries the default
 * class and then a LegacyKernel.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentBase;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.constants.AgentType;
import org.apache.log4j.Logger;

public class KernelLoader
{
  private static AgentBase kernel;
  private static final Logger logger;
  private static final String phpKernelClass;
  private static final String nodeKernelClass;
  private static final String defaultKernelClass;
  private static final String dotNetKernelClass;
  private static final String[] strings;
  
  /**
   * Tries three steps in turn: the requested class, then the default class, then a directly
   * constructed LegacyKernel. Each failure is logged with its cause before the next step, so one
   * bad class name does not stop class initialization.
   */
  private static AgentBase createKernel(String kernelClass)
  {
    AgentBase result = null;
    try
    {
      result = (AgentBase)ReflectionHelper.newInstance2(ReflectionHelper.loadClass(kernelClass));
    }
    catch (Exception e)
    {
      logger.error(strings[3], e);
      try
      {
        logger.error(strings[2]);
        result = (AgentBase)ReflectionHelper.newInstance2(ReflectionHelper.loadClass(defaultKernelClass));
      }
      catch (Exception fallbackError)
      {
        logger.error(strings[1], fallbackError);
        logger.error(strings[0]);
        result = new LegacyKernel();
      }
    }
    return result;
  }
  
  /**
   * The value is set once by the static block, which runs the first time this class is used, so
   * the first call to getKernel also triggers kernel selection.
   */
  public static AgentBase getKernel()
  {
    return kernel;
  }
  
  // Single-character input gets an extra XOR before decoding.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    // A one-character input is masked twice: once here with 0x12 and again in decode with the key
    // for index 0.
    if (chars.length == 1) {
      chars[0] ^= 0x12;
    }
    return chars;
  }
  
  // Restores a string masked with a rotating five-value XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key depends on the position modulo 5; for example index 7 gives 7 % 5 = 2, so key 37.
      switch (i % 5)
      {
      case 0: 
        key = 40;
        break;
      case 1: 
        key = 42;
        break;
      case 2: 
        key = 37;
        break;
      case 3: 
        key = 81;
        break;
      default: 
        key = 18;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    // Interning returns the canonical instance, so equal results share one String object.
    return new String(chars).intern();
  }
  
  static
  {
    // Holds the four log messages that createKernel reads as strings[0] to strings[3].
    String[] table = new String[4];
    phpKernelClass = decode(prepare(""));
    nodeKernelClass = decode(prepare(""));
    defaultKernelClass = decode(prepare(""));
    dotNetKernelClass = decode(prepare(""));
    table[0] = decode(prepare(""));
    table[1] = decode(prepare(""));
    table[2] = decode(prepare(""));
    table[3] = decode(prepare(""));
    strings = table;
    // The logger must be assigned before the kernel is chosen below, since createKernel logs
    // through it on failure.
    logger = Logger.getLogger(decode(prepare("")));
    // Without agent info the agent type is not read at all and the default kernel class is used.
    if (AgentManager.getInstance().getAgentInfo() == null)
    {
      kernel = createKernel(defaultKernelClass);
    }
    else
    {
      AgentType type = AgentManager.getInstance().getAgentType();
      switch (type)
      {
      case PHP_APP_AGENT: 
        kernel = createKernel(phpKernelClass);
        break;
      case NODEJS_APP_AGENT: 
        kernel = createKernel(nodeKernelClass);
        break;
      case DOT_NET_APP_AGENT: 
        kernel = createKernel(dotNetKernelClass);
        break;
      // Any agent type not listed above uses the default kernel class.
      default: 
        kernel = createKernel(defaultKernelClass);
      }
    }
  }
}
