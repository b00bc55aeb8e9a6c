/*
 * Registers bytecode interception points with a BciEngine's registry so that logging calls and
 * exceptions inside instrumented code are captured. registerDefaultHooks installs fixed bindings
 * for two matched classes through addHookPair and adds an exception hook. registerCustomLoggers
 * turns user-supplied logger definitions into rules and adds them through an InterceptorManager
 * between begin and commit. Before a custom definition is used, normalizeDefinition may rewrite
 * its parameter types into argument match conditions. Every class name, method name, signature
 * part and log message comes from static constants decoded once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.controller.api.dto.CustomLoggerDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.collections.CollectionUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorLoggerInstrumentation
{
  private static final Logger log;
  private static final String entryMatchType;
  private static final String entryClassName;
  public static final String entryMethodNameA;
  public static final String entryMethodNameB;
  public static final String exceptionClassName;
  public static final String exceptionMethodName;
  private static final String entryParameterType;
  private static final String entryReturnType;
  /**
   * Supplies the registry that receives the default bindings directly, and is also handed to the
   * manager.
   */
  private final BciEngine context;
  /**
   * Used only by registerCustomLoggers, which batches its rule additions between begin and commit.
   */
  private final InterceptorManager engine;
  
  public ErrorLoggerInstrumentation(BciEngine context)
  {
    this.context = context;
    engine = new InterceptorManager(log, context);
  }
  
  public void registerDefaultHooks()
  {
    // Both default hook pairs use the same two method names and signatures and differ only in the
    // class match and the handler classes bound to them.
    addHookPair(new StringMatch(StringMatchType.EQUALS, entryMatchType), Log4jExceptionInterceptor.class, ExitHookHandler.class);
    
    addHookPair(new StringMatch(StringMatchType.EQUALS, entryClassName), CommonsLog4jExceptionInterceptor.class, ExceptionHookHandler.class);
    

    addExceptionHook();
    log.info(strings[16]);
    // Each call made while the engine flag is set increments the static counter again, so repeated
    // calls bump it once per call and also add every binding again.
    if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.enabled) {
      RabbitMqClientCorrelationInterceptor.correlator += 1;
    }
  }
  
  private void addEntryHook()
  {
    // Binds CustomLoggerHookHandler to a method with the entry return type and a five-parameter
    // signature on the entryMatchType class.
    StringMatch match = new StringMatch(StringMatchType.EQUALS, entryMatchType);
    NamedStrings named = new NamedStrings(entryReturnType, strings[11], new String[] { entryParameterType, strings[15], strings[14], strings[13], strings[12] });
    


    ClassPatternMatcher flags = new ClassPatternMatcher(match, named);
    InterceptorBinding2 entry = new InterceptorBinding2(flags, CustomLoggerHookHandler.class);
    
    context.getRegistry().addInterceptor(entry);
  }
  
  private void addExceptionHook() {
    StringMatch match = new StringMatch(StringMatchType.EQUALS, exceptionClassName);
    NamedStrings named = new NamedStrings(exceptionMethodName, strings[11], new String[] { strings[10] });
    


    ClassPatternMatcher flags = new ClassPatternMatcher(match, named);
    InterceptorBinding2 entry = new InterceptorBinding2(flags, ErrorLoggingHookHandler.class);
    
    // The same exact class match serves both as a standalone rule and as the match for the
    // ErrorLoggingHookHandler binding below.
    context.getRegistry().addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, exceptionClassName)));
    
    context.getRegistry().addInterceptor(entry);
  }
  
  public void registerCustomLoggers(CustomLoggerDefinition[] customLoggers) {
    // If any step throws ReportingException, commit is never reached and the error is logged and
    // reported under this class's simple name.
    try {
      engine.begin();
      log.info(strings[9] + CollectionUtils.safeToString(customLoggers));
      for (CustomLoggerDefinition loggerDef : customLoggers) {
        // Normalizing comes first because it can strip inline conditions from the parameter types
        // read on the next lines, so args and the index check see the rewritten types.
        normalizeDefinition(loggerDef);
        POJOMethodDefinition def = loggerDef.getDefinition();
        String[] args = def.getMethodParameterTypes();
        int exceptionIdx = loggerDef.getMethodParamExceptionIndex();
        // The exception argument index must address an existing parameter: with three parameter
        // types, indexes 0 to 2 pass, while 3 or -1 are logged and that definition is skipped.
        if ((exceptionIdx < 0) || (exceptionIdx >= args.length)) {
          log.warn(strings[6] + exceptionIdx + strings[7] + args.length + strings[5] + loggerDef);
        }
        else {
          CustomLoggerBinding binding = new CustomLoggerBinding(loggerDef);
          // Each accepted definition becomes a rule that carries its binding as scope and is
          // handled by ArgumentMatchHandler.
          BootCounter rule = new BootCounter(def.getMatchType(), def.getClassName(), def.getMethodName(), Arrays.asList(args), ArgumentMatchHandler.class);
          rule.setScope(binding);
          engine.addRule(rule);
        }
      }
      engine.commit();
    } catch (ReportingException e) {
      e.logAndReport(log, getClass().getSimpleName() + strings[8]);
    }
  }
  
  private void normalizeDefinition(CustomLoggerDefinition loggerDef) {
    POJOMethodDefinition def = loggerDef.getDefinition();
    
    // A definition that already carries match conditions is left as is after a warning, so inline
    // conditions are never merged with existing ones.
    if ((def.getMatchConditions() != null) && (def.getMatchConditions().length > 0)) {
      log.warn(strings[1]);
      
      return;
    }
    
    String[] p = def.getMethodParameterTypes();
    String[] newParams;
    if ((p != null) && (p.length > 0)) {
      newParams = new String[p.length];
      List<MethodInvocationDataMatchCondition> dataMatchConditions = null;
      for (int i = 0; i < p.length; i++) {
        String str = p[i];
        // A parameter type that splits into three parts also carries a match condition on that argument
        String[] parts = str.split(strings[2]);
        // String.split takes a regex and drops trailing empty pieces, so a type whose third part
        // is empty yields two parts and falls into the error branch.
        if (parts.length == 3) {
          newParams[i] = parts[0];
          if (dataMatchConditions == null) {
            dataMatchConditions = new ArrayList<MethodInvocationDataMatchCondition>();
          }
          MethodInvocationDataMatchCondition dataMatchCondition = new MethodInvocationDataMatchCondition();
          

          MethodInvocationDataGathererConfig dataGathererConfig = new MethodInvocationDataGathererConfig();
          

          dataGathererConfig.setGathererType(strings[4]);
          

          // The gatherer reads the argument at this same position, so for the type at index 1 the
          // condition tests the second argument.
          dataGathererConfig.setPosition(i);
          

          ObjectDataTransformer dataTransformer = new ObjectDataTransformer(strings[0], (String[]) null);
          

          dataGathererConfig.setObjectDataTransformer(dataTransformer);
          

          dataMatchCondition.setMethodDataGathererConfig(dataGathererConfig);
          

          // The second and third parts go straight into the StringMatch constructor.
          dataMatchCondition.setMatch(new StringMatch(parts[1], parts[2]));
          




          dataMatchConditions.add(dataMatchCondition);


        }
        else if (parts.length == 1) {
          // Plain types are copied through; any other part count is only logged and leaves that
          // slot of newParams null.
          newParams[i] = p[i];
        } else
          log.error(strings[3] + p[i]);
      }
      // Parameter types are written back only when at least one three-part type was found;
      // otherwise the definition keeps its original array.
      if (dataMatchConditions != null)
      {
        def.setMatchConditions((MethodInvocationDataMatchCondition[])dataMatchConditions.toArray(new MethodInvocationDataMatchCondition[0]));
        

        def.setMethodParameterTypes(newParams);
      }
    }
  }
  
  /**
   * Registers four bindings for the matched class: both entry method names with the two-parameter
   * signature go to the interceptor, and both with the one-parameter signature go to the exit
   * type.
   */
  private void addHookPair(StringMatch entryMatch, Class<? extends AbstractExceptionInterceptor> interceptor, Class<? extends ExitTarget> exitType)
  {
    ClassPatternMatcher key = new ClassPatternMatcher(entryMatch, new NamedStrings(entryMethodNameA, strings[11], new String[] { strings[13], strings[12] }));
    
    InterceptorBinding2 hookPoint = new InterceptorBinding2(key, interceptor);
    context.getRegistry().addInterceptor(hookPoint);
    



    key = new ClassPatternMatcher(entryMatch, new NamedStrings(entryMethodNameB, strings[11], new String[] { strings[13], strings[12] }));
    
    hookPoint = new InterceptorBinding2(key, interceptor);
    context.getRegistry().addInterceptor(hookPoint);
    



    key = new ClassPatternMatcher(entryMatch, new NamedStrings(entryMethodNameA, strings[11], new String[] { strings[13] }));
    
    hookPoint = new InterceptorBinding2(key, exitType);
    context.getRegistry().addInterceptor(hookPoint);
    



    key = new ClassPatternMatcher(entryMatch, new NamedStrings(entryMethodNameB, strings[11], new String[] { strings[13] }));
    
    hookPoint = new InterceptorBinding2(key, exitType);
    context.getRegistry().addInterceptor(hookPoint);
  }
  
  // First step of decoding a string constant: flips the single character of a one-character string
  private static char[] toXorChars(String aString)
  {
    char[] arr = aString.toCharArray();
    // Strings of any other length, including empty ones, come back unchanged, leaving all the work
    // to fromXorChars.
    switch (arr.length)
    {
    case 1: 
      arr[0] = ((char)(arr[0] ^ 0x4D));
      break;
    default: 
      break;
    }
    return arr;
  }
  

  // Second step of decoding a string constant: XORs each character with a five-byte repeating key
  private static String fromXorChars(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      switch (i % 5) {
      case 0: 
        c = (char)(c ^ 0x1C);
        break;
      case 1: 
        c = (char)(c ^ 0x16);
        break;
      case 2: 
        c = (char)(c ^ 0x47);
        break;
      case 3: 
        c = (char)(c ^ 0x5A);
        break;
      default: 
        c = (char)(c ^ 0x4D);
        break;
      }
      chars[i] = c;
    }
    // Interning lets equal decoded constants share one instance.
    return new String(chars).intern();
  }
  
  static
  {
    // The named constants are set first, then the seventeen table entries, and the logger last, so
    // nothing in this block may log.
    String[] arrayOfString = new String[17];
    
    exceptionMethodName = fromXorChars(toXorChars(""));
    

    entryMethodNameA = fromXorChars(toXorChars(""));
    

    entryClassName = fromXorChars(toXorChars(""));
    

    entryReturnType = fromXorChars(toXorChars(""));
    

    entryParameterType = fromXorChars(toXorChars(""));
    

    entryMethodNameB = fromXorChars(toXorChars(""));
    

    entryMatchType = fromXorChars(toXorChars(""));
    

    exceptionClassName = fromXorChars(toXorChars(""));
    arrayOfString[0] = fromXorChars(toXorChars(""));
    

    arrayOfString[1] = fromXorChars(toXorChars(""));
    

    arrayOfString[2] = fromXorChars(toXorChars(""));
    

    arrayOfString[3] = fromXorChars(toXorChars(""));
    

    arrayOfString[4] = fromXorChars(toXorChars(""));
    

    arrayOfString[5] = fromXorChars(toXorChars(""));
    

    arrayOfString[6] = fromXorChars(toXorChars(""));
    

    arrayOfString[7] = fromXorChars(toXorChars(""));
    

    arrayOfString[8] = fromXorChars(toXorChars(""));
    

    arrayOfString[9] = fromXorChars(toXorChars(""));
    

    arrayOfString[10] = fromXorChars(toXorChars(""));
    

    arrayOfString[11] = fromXorChars(toXorChars(""));
    

    arrayOfString[12] = fromXorChars(toXorChars(""));
    

    arrayOfString[13] = fromXorChars(toXorChars(""));
    

    arrayOfString[14] = fromXorChars(toXorChars(""));
    

    arrayOfString[15] = fromXorChars(toXorChars(""));
    

    arrayOfString[16] = fromXorChars(toXorChars(""));
    

    strings = arrayOfString;
    log = Logger.getLogger(fromXorChars(toXorChars("")));
  }
  
  private static final String[] strings;
}
