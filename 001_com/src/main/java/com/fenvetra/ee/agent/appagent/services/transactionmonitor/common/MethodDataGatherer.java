package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ErrorReporter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.collections.CollectionUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

public class MethodDataGatherer  {
    // ----------------------------------------------------------
    //  CONSTANTS
    // ----------------------------------------------------------

    // Scrambled type names and message texts, referenced by index
    private static final String[] strings = new String[] {
            unscrambleString(toScrambledChars("")),// 0
            unscrambleString(toScrambledChars("")),// 1
            unscrambleString(toScrambledChars("")),// 2
            unscrambleString(toScrambledChars("")),// 3
            unscrambleString(toScrambledChars("")),// 4
            unscrambleString(toScrambledChars("")),// 5
            unscrambleString(toScrambledChars("")),// 6
            unscrambleString(toScrambledChars("")),// 7
            unscrambleString(toScrambledChars("")),// 8
            unscrambleString(toScrambledChars("")),// 9
            unscrambleString(toScrambledChars("")),// 10
            unscrambleString(toScrambledChars("")),// 11
            unscrambleString(toScrambledChars("")), // 12
            unscrambleString(toScrambledChars("")), // 13
            unscrambleString(toScrambledChars("")), // 14
            unscrambleString(toScrambledChars("")), // 15
            unscrambleString(toScrambledChars("")), // 16
            unscrambleString(toScrambledChars("")), // 17
            unscrambleString(toScrambledChars("")), // 18
            unscrambleString(toScrambledChars("")), // 19
            unscrambleString(toScrambledChars("")), // 20
            unscrambleString(toScrambledChars("")), // 21
            unscrambleString(toScrambledChars("")), // 22
            unscrambleString(toScrambledChars("")), // 23
            unscrambleString(toScrambledChars("")), // 24
            unscrambleString(toScrambledChars("")), // 25
            unscrambleString(toScrambledChars("")), // 26
            unscrambleString(toScrambledChars("")), //27
            unscrambleString(toScrambledChars("")), //28
            unscrambleString(toScrambledChars("")), //29
            unscrambleString(toScrambledChars("")) //30
            };
    // ----------------------------------------------------------
    //  STATIC VARIABLES
    // ----------------------------------------------------------
    private static final Logger gathererLogger =  Logger.getLogger(unscrambleString(toScrambledChars("")));
    private static final Logger matchLogger = Logger.getLogger(unscrambleString(toScrambledChars("")));


    // ----------------------------------------------------------
    //  GENERAL
    // ----------------------------------------------------------

    /**
     * Given an invocation of a method, gathers the object specified by the MethodDataGathererConfig and returns as a string
     *
     * Gathers and transforms a string from a method invocation.
     * @param invokedObj The object that was invoked upon
     * @param className - Name of the class that the method was invoked on
     * @param methodName - Invoked method name
     * @param methodParamValues - The array of method parameter values
     * @param rootThrowable - Any throwable thrown by the method
     * @param returnValue - The return value from the method
     * @param config - The method data gatherer configuration
     * @return the string object or null if the data could not be gathered
     */
    public static String extractDataAsString(Object invokedObj, String className, String methodName,
                                             Object[] methodParamValues, Throwable rootThrowable,
                                             Object returnValue, MethodInvocationDataGathererConfig config)
    {
        return extractDataAsStringReporting(invokedObj,className,methodName,methodParamValues,rootThrowable,returnValue,config,(ErrorReporter)null);
    }
    public static String extractDataAsStringReporting(Object invokedObj, String className, String methodName,
                                                      Object[] methodParamValues, Throwable rootThrowable,
                                                      Object returnValue, MethodInvocationDataGathererConfig config,ErrorReporter error)
    {
        Object gathered = selectGatheredObject(invokedObj,className,methodName,methodParamValues,rootThrowable,returnValue,config, error);
        if (gathered != null)
            return transformToStringReporting(gathered, config.getObjectDataTransformer(), error);
        return null;
    }
    public static String extractDataAsString(MethodExecutionEnvironment methodContext,
                                             MethodInvocationDataGathererConfig config)
    {
        final Object obj = MethodDataGatherer.gatherRawObject(methodContext, config);
        if (obj != null) {
            return transformToString(obj, config.getObjectDataTransformer());
        }

        return null;
    }


    /**
     * Gathers the data object given the MethodDataGathererConfig configuration and a ObjectDataTransform
     * @return the extracted and transformed object or null if it could not be extracted.
     *
     */
    public static Object extractDataObject(Object invokedObj, String className, String methodName,
                                           Object[] methodParamValues, Throwable rootThrowable,
                                           Object returnValue, MethodInvocationDataGathererConfig config)
    {
        return extractMatchingDataObject(invokedObj, className, methodName, methodParamValues, rootThrowable, returnValue, config, null);
    }

    /**
     * Gathers the data object given the MethodDataGathererConfig configuration and a ObjectDataTransform.
     * Returns null when the gathered object is null or its type name differs from mustMatchType.
     */
    public static Object extractMatchingDataObject(Object invokedObj, String className, String methodName,
                                           Object[] methodParamValues, Throwable rootThrowable,
                                           Object returnValue, MethodInvocationDataGathererConfig config, String mustMatchType)
    {
        final Object obj = MethodDataGatherer.gatherRawObject(invokedObj, className, methodName,
                methodParamValues,
                rootThrowable,
                returnValue,
                config);
        if (matchLogger.isDebugEnabled()) {
            matchLogger.debug(strings[22] + obj + strings[24] + mustMatchType);
        }
        if (obj != null) {
            if ((mustMatchType == null || TypeNames.getTypeName(obj.getClass()).equals(mustMatchType))) {
                return transformToObject(obj, config.getObjectDataTransformer());
            } else {
                if (mustMatchType != null && matchLogger.isDebugEnabled()) {
                    matchLogger.debug(strings[25] + obj +
                        strings[23] + mustMatchType +
                        strings[26] + obj.getClass());
                }
            }
        }

        return null;
    }

    /**
     * Gathers the data object given the MethodDataGathererConfig configuration and a ObjectDataTransform
     */
    public static Object extractDataObject(MethodExecutionEnvironment methodContext,
                                           MethodInvocationDataGathererConfig config) {
        return MethodDataGatherer.extractDataObject(methodContext.getInvokedObject(),
                methodContext.getClassName(),
                methodContext.getMethodName(),
                methodContext.getParamValues(),
                methodContext.getThrownException(),
                methodContext.getReturnValue(),
                config);
    }

    /**
     * Gathers the raw object given the MethodDataGathererConfig configuration,
     * @return the extracted raw object
     *
     */
    public static Object gatherRawObject(Object invokedObj, String className, String methodName,
                                            Object[] methodParamValues, Throwable rootThrowable,
                                            Object returnValue, MethodInvocationDataGathererConfig config)
    {
        return selectGatheredObject(invokedObj,
                    className,
                    methodName,
                    methodParamValues,
                    rootThrowable,
                    returnValue,
                    config,null);
    }

    public static Object selectGatheredObject( Object invokedObj, String className, String methodName,
                                           Object[] methodParamValues, Throwable rootThrowable,
                                           Object returnValue, MethodInvocationDataGathererConfig config,ErrorReporter error)

    {
        Object toReturn = null;
        final String dataGathererType = config.getGathererType();

        if (dataGathererType.equals(strings[14])) {
            if (invokedObj == null) {
                if (error!=null) {
                    error.setSuccessful(false);
                    error.setMessage(strings[15]);
                }

                gathererLogger.warn(strings[17] + className + "" + methodName + "");
                return null;
            }

            toReturn = invokedObj;

        } else if (dataGathererType.equals(strings[13])) {
            if (methodParamValues == null || methodParamValues.length <= config.getPosition()) {
                if (error!=null) {
                    error.setSuccessful(false);
                    error.setMessage(strings[18]);
                }
                gathererLogger.warn(strings[16] + config.getPosition() +
                        strings[19] + strings[12] + methodName +
                        strings[21] +
                        (methodParamValues != null ? methodParamValues.length : 0) +
                        "");
                return null;
            }

            toReturn = methodParamValues[config.getPosition()];
        } else if (dataGathererType.equals(strings[20])) {
            if (gathererLogger.isDebugEnabled()) {
                gathererLogger.debug(strings[11] + returnValue);
            }
            toReturn = returnValue;

        }

        return toReturn;
    }
    public static Object gatherRawObject(MethodExecutionEnvironment methodContext,
                                            MethodInvocationDataGathererConfig config)
    {
        return gatherRawObject(methodContext.getInvokedObject(),
                methodContext.getClassName(),
                methodContext.getMethodName(),
                methodContext.getParamValues(),
                methodContext.getThrownException(),
                methodContext.getReturnValue(),
                config);
    }

    public static String transformToString(Object obj, ObjectDataTransformer transformer) {
        return transformToStringReporting(obj,transformer,null);
    }
    public static String transformToStringReporting(Object obj, ObjectDataTransformer transformer,ErrorReporter error)
    {
        String transformerType = transformer.getTransformerType();

        if (transformerType.equals(strings[10])) {
            try {
                return CollectionUtils.safeToString(ReflectionHelper.getFieldValueChecked(obj, transformer.getFieldName(),true));
            } catch (AgentException ex) {
                if (error!=null) {
                    error.setSuccessful(false);
                    error.setMessage(strings[9]+transformer.getFieldName()+"");
                }
                if (! ex.isSuppressed())
                gathererLogger.warn(strings[1] + transformer.getFieldName() + "", ex);
                return "";
            }catch (Exception ex) {
                if (error!=null) {
                    error.setSuccessful(false);
                    error.setMessage(strings[9]+transformer.getFieldName()+"");
                }
                gathererLogger.warn(strings[1] + transformer.getFieldName() + "", ex);
                return "";
            }
        } else if (transformerType.equals(strings[0])) {
            try {
                Object data = ReflectionHelper.getValueByPath(obj, transformer.getObjectStateGetterMethods(), error);
                return CollectionUtils.safeToString(data);
            } catch (AgentException ex) {
                if (error!=null) {
                    error.setSuccessful(false);
                    error.setMessage(strings[2]);
                }
                if (!ex.isSuppressed()) {
                gathererLogger.warn(strings[5] +
                    CollectionUtils2.arrayToString(transformer.getObjectStateGetterMethods()) +
                    strings[8] + strings[4] + TypeNames.getClassName(obj.getClass()), ex);
                }
                return "";
              }catch (Exception ex) {
            if (error!=null) {
                error.setSuccessful(false);
                error.setMessage(strings[2]);
            }

                gathererLogger.warn(strings[5] +
                    CollectionUtils2.arrayToString(transformer.getObjectStateGetterMethods()) +
                    strings[8] + strings[4] + TypeNames.getClassName(obj.getClass()), ex);

            return "";
              }
        } else if (transformerType.equals(strings[6])) {
            return TypeNames.getClassName(obj.getClass());
        } else if (transformerType.equals(strings[3])) {
            return CollectionUtils.safeToString(obj);
        } else if (transformerType.equals(strings[7])) {
            return transformer.getUserDefinedName();
        }


        return "";
     }
   /*
   * Applies the transformer and returns the resulting object, or the object itself
   * when the transformer does not apply or fails
   */
    public static Object transformToObject(Object obj, ObjectDataTransformer transformer)
    {
        String transformerType = transformer.getTransformerType();

        if (transformerType.equals(strings[10])) {
            try {
                return ReflectionHelper.getFieldValue(obj, transformer.getFieldName());
            } catch (AgentException ex) {
                if (!ex.isSuppressed()) {
                gathererLogger.warn(strings[1] + transformer.getFieldName() + "", ex);
                }
                return obj;
            }catch (Exception ex) {
                gathererLogger.warn(strings[1] + transformer.getFieldName() + "", ex);
                return obj;
               }
        } else if (transformerType.equals(strings[0])) {
            try {
                return ReflectionHelper.getValueByPath(obj, transformer.getObjectStateGetterMethods());
            } catch (AgentException ex) {
            if (!ex.isSuppressed())
                gathererLogger.warn(strings[5] +
                    CollectionUtils2.arrayToString(transformer.getObjectStateGetterMethods()) +
                    strings[8] + strings[4] + TypeNames.getClassName(obj.getClass()), ex);
                return obj;
              }catch (Exception ex) {
                gathererLogger.warn(strings[5] +
                    CollectionUtils2.arrayToString(transformer.getObjectStateGetterMethods()) +
                    strings[8] + strings[4] + TypeNames.getClassName(obj.getClass()), ex);
                return obj;
               }
        }

        return obj;
     }

    // ----------------------------------------------------------
    //  Match helper methods
    // ----------------------------------------------------------

    public static boolean matchesDefinition(POJOMethodDefinition pojoMethodDef, MethodExecutionEnvironment methodContext)
    {
        return matchesDefinitionWithResult(pojoMethodDef,
                                 methodContext.getInvokedObject(),
                                 methodContext.getClassName(),
                                 methodContext.getMethodName(),
                                 methodContext.getParamValues(),
                                 methodContext.getThrownException(),
                                 methodContext.getReturnValue());
    }
    public static boolean matchesDefinition(POJOMethodDefinition pojoMethodDef,
                                            Object invokedObj, String className, String methodName,
                                            Object[] methodParamValues)
    {
        return matchesDefinitionWithResult(pojoMethodDef,invokedObj,className,methodName,methodParamValues,null,null);
    }
    public static boolean matchesDefinitionWithResult(POJOMethodDefinition pojoMethodDef,
                                            Object invokedObj, String className, String methodName,
                                            Object[] methodParamValues,Throwable rootThrowable,Object returnObj)
    {
        MethodInvocationDataMatchCondition[] conditions =
            pojoMethodDef.getMatchConditions();

        return matchesConditions(conditions, invokedObj, className, methodName, methodParamValues, rootThrowable, returnObj);
    }

    public static boolean matchesActivities(CustomActivityDefinition[] activities,
                                            Object invokedObj, String className, String methodName,
                                            Object[] methodParamValues,Throwable rootThrowable,Object returnObj)
    {
        if (null == activities)
            return true;

        for (CustomActivityDefinition activity : activities)
        {
            MethodInvocationDataGathererConfig gathererConfig = activity.getGathererConfig();
            Object o = extractDataObject(invokedObj,className,methodName,methodParamValues,rootThrowable,
                                                      returnObj,gathererConfig);
            if (null == o || !matchesActivity(activity,o))
                return false;

        }
        return true;
    }

    public static boolean matchesActivity(CustomActivityDefinition activity,Object obj)
    {
        try {
            if (POJOMatchType.IMPLEMENTS_INTERFACE.equals(activity.getMatchType())) {
          return ReflectionHelper.inheritsInterface(obj.getClass(), activity.getName());
            } else if (POJOMatchType.MATCHES_CLASS.equals(activity.getMatchType())) {
                return ReflectionHelper.isInstanceOfName(activity.getName(), obj);
            } else if (POJOMatchType.INHERITS_FROM_CLASS.equals(activity.getMatchType())) {
                return ReflectionHelper.superclassNameEquals(obj.getClass(),activity.getName());
            } else if (POJOMatchType.HAS_CLASS_ANNOTATION.equals(activity.getMatchType())) {
                return ReflectionHelper.hasAnnotationNamed(obj.getClass(),activity.getName());
            } else {
                return false;
            }
        } catch (Exception s) {
            gathererLogger.error(strings[27] + activity +strings[28] + obj + strings[8],s);
            return false;
        }
    }

    public static boolean matchesConditions(MethodInvocationDataMatchCondition[] conditions,
                                            Object invokedObj, String className, String methodName,
                                            Object[] methodParamValues,Throwable rootThrowable,Object returnObj)
    {
        if (conditions == null)
            return true;

        for (MethodInvocationDataMatchCondition matchCondition : conditions)
        {
            StringMatch match = matchCondition.getMatch();
            MethodInvocationDataGathererConfig gathererConfig = matchCondition.getMethodDataGathererConfig();
            String value = extractDataAsString(invokedObj, className, methodName, methodParamValues, rootThrowable, returnObj, gathererConfig);
            if (gathererLogger.isDebugEnabled())
                gathererLogger.debug(strings[29] + value + strings[30] + match + "");

            if (value == null ) {
               return false;
            }

            if (!match.matchString(value))
                return false;
        }
        return true;
    }

    private static char[] toScrambledChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int) chars[0] ^ 19);
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscrambleString(final char[] a) {
        final char[] chars = a;
        for (int length = chars.length, i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ ';');
                    continue;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ '\u0007');
                    continue;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ '\u0012');
                    continue;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ '-');
                    continue;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ '\u0013');
                    continue;
                }
            }
        }
        return new String(chars).intern();
    }
    
}
