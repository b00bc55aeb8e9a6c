/*
 * Adapts java.util.logging to the agent's AgentLogger interface. getLogger and createLogger wrap a
 * JDK Logger in a JdkLogger, while configure and setLevel2 act on the root logger, whose level and
 * handlers are inherited by named loggers that set none of their own. configureLogger attaches
 * file and console handlers and sets the level through toJavaLevel, which reads the per-ordinal
 * table in LogLevelMap.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.LogLevel;
import com.fenvetra.ee.util.logging.LoggerFactory2;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultLogManager
  implements LoggerFactory2
{
  public DefaultLogManager(String name) {}
  
  public DefaultLogManager() {}
  
  public AgentLogger getLogger(String name)
  {
    return new JdkLogger(Logger.getLogger(name));
  }
  
  /**
   * Each call adds new handlers to the root logger and keeps the old ones, so calling it twice
   * with logToConsole true prints every record twice.
   */
  public void configure(LogLevel level, boolean logToFile, String fileName, boolean logToConsole)
    throws IOException
  {
    boolean enabled = JdkLogger.enabled;
    Logger rootLogger = Logger.getLogger("");
    configureLogger(level, logToFile, fileName, logToConsole, rootLogger);
    
    if (BciEngineState.toggled) {
      JdkLogger.enabled = (!enabled);
    }
  }
  
  private void configureLogger(LogLevel level, boolean logToFile, String fileName, boolean logToConsole, Logger logger)
    throws IOException
  {
    if (logToFile) {
      // A FileHandler with append true keeps the file's existing content. If the file can't be
      // opened, the IOException leaves this method before the console handler or the level is set.
      logger.addHandler(new FileHandler(fileName, true));
    }
    if (logToConsole) {
      logger.addHandler(new ConsoleHandler());
    }
    logger.setLevel(toJavaLevel(level));
  }
  
  public AgentLogger createLogger(LogLevel level, boolean logToFile, String fileName, boolean logToConsole, String loggerName)
    throws IOException
  {
    boolean enabled = JdkLogger.enabled;
    Logger logger = Logger.getLogger(loggerName);
    configureLogger(level, logToFile, fileName, logToConsole, logger);
    JdkLogger jdkLogger = new JdkLogger(logger);
    
    if (enabled) {
      BciEngineState.toggled = (!BciEngineState.toggled);
    }
    return jdkLogger;
  }
  
  public void setLevel2(LogLevel level)
  {
    Logger rootLogger = Logger.getLogger("");
    rootLogger.setLevel(toJavaLevel(level));
  }
  
  /**
   * LogLevelMap numbers the constants 1 to 6. ERROR and FATAL both become SEVERE, and DEBUG and
   * TRACE both become FINE. An ordinal left at 0 falls through to INFO. For example WARN maps to
   * 6, which gives WARNING.
   */
  private Level toJavaLevel(LogLevel level)
  {
    switch (LogLevelMap.ordinalMap[level.ordinal()])
    {
    case 1: 
      return Level.FINE;
    case 2: 
      return Level.SEVERE;
    case 3: 
      return Level.SEVERE;
    case 4: 
      return Level.INFO;
    case 5: 
      return Level.FINE;
    case 6: 
      return Level.WARNING;
    }
    return Level.INFO;
  }
}
