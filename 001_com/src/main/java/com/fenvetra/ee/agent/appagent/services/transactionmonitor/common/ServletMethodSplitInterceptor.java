package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorConfigNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServletMethodSplitInterceptor extends AbstractTransactionInterceptor2 {
    private static final int interceptorId;
    private static final Logger logger;
    private static final String interceptorName;
    private static final String interceptorDescription;
    // Per-thread cache of the argument rules parsed from each interceptor configuration node
    private static final ThreadLocal<Map<InterceptorConfigNode, Set<ArgumentMatchRule>>> matchedRulesByNode;
    private static final String[] noStrings;
    private static final String[] strings;

    static Logger getLogger() {
        return logger;
    }

    @Override
    protected boolean isSplittable() {
        return true;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected boolean isRequestScoped() {
        return true;
    }

    @Override
    protected boolean isNested() {
        return true;
    }

    @Override
    protected String computeSplitName(Object source, String declaringType, String methodName, Object[] params, Object returnVal, int interceptorId, TransactionEntryPointType entryPointType, IMatchPointRule matchRule, String currentName, boolean arguments) {
        int mode = ConstantsHolder.mode;

        try {
            if (entryPointType != TransactionEntryPointType.SERVLET && entryPointType != TransactionEntryPointType.ASP_DOTNET) {
                return null;
            } else {
                MethodTransactionSplitConfig splitConfig = ((ServletMatchRule)matchRule).getMethodSplitConfig();
                if (splitConfig == null) {
                    return null;
                } else if (!splitConfig.getMethodName().startsWith(methodName)) {
                    return null;
                } else {
                    InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(interceptorId).getInterceptors();
                    int length = bindings.length;

                    for (int index = 0; index < length; ++index) {
                        ContextHolder contextHolder = bindings[index].getScope();
                        if (contextHolder instanceof InterceptorConfigNode
                                && this.isUnmatched((InterceptorConfigNode)contextHolder, params)) {
                            return null;
                        }
                        if (mode != 0) {
                            break;
                        }
                    }

                    StringBuilder splitName = new StringBuilder();
                    splitName.append(currentName);
                    boolean isReturnType = splitConfig.isReturnType();

                    buildName: {
                        if (arguments) {
                            if (isReturnType) {
                                break buildName;
                            }

                            int argumentIndex = splitConfig.getArgumentIndex();
                            if (splitConfig.getArgumentLength() != params.length) {
                                return null;
                            }

                            if (params.length <= argumentIndex) {
                                return null;
                            }

                            Object paramValue = params[argumentIndex];
                            if (paramValue == null) {
                                return null;
                            }

                            splitName.append(this.collectValues(paramValue, splitConfig.getRecursiveGetter()));
                            if (mode == 0) {
                                break buildName;
                            }
                        }

                        if (isReturnType) {
                            if (params.length == 1 && params[0] instanceof String) {
                                String paramVal = (String)params[0];
                                String fullMethodName = splitConfig.getMethodName();
                                String parameterName = this.extractParameterName(fullMethodName);
                                if (parameterName == null) {
                                    logger.debug(strings[3] + fullMethodName);
                                    return null;
                                }

                                if (!parameterName.equals(paramVal)) {
                                    logger.debug(strings[7] + parameterName + strings[1] + paramVal);
                                    return null;
                                }

                                logger.debug(strings[2] + parameterName + strings[6] + paramVal);
                            }

                            if (returnVal != null) {
                                splitName.append(this.collectValues(returnVal, splitConfig.getRecursiveGetter()));
                            }
                        }
                    }

                    if (!currentName.equals(splitName.toString())) {
                        logger.debug(strings[4] + currentName + strings[0] + splitName.toString());
                        return splitName.toString();
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            logger.error(strings[5] + MethodExecutionEnvironment.toString(source, declaringType, methodName, params, null, returnVal), e);
            return null;
        }
    }

    private boolean isUnmatched(InterceptorConfigNode interceptorConfigNode, Object[] params) {
        int mode = ConstantsHolder.mode;
        String tagName = strings[18];
        String indexAttribute = strings[17];
        String valueAttribute = strings[20];
        String typeAttribute = strings[13];
        Map<InterceptorConfigNode, Set<ArgumentMatchRule>> cache = matchedRulesByNode.get();
        if (cache == null) {
            cache = new HashMap<>();
            matchedRulesByNode.set(cache);
        }

        Set<ArgumentMatchRule> matchRules = cache.get(interceptorConfigNode);
        if (matchRules == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[16] + interceptorConfigNode + strings[12] + Thread.currentThread().getName() + strings[19]);
            }

            matchRules = new HashSet<>();
            cache.put(interceptorConfigNode, matchRules);
            if (params != null && params.length > 0) {
                Element configRoot = interceptorConfigNode.getElement();
                if (configRoot != null) {
                    synchronized(configRoot) {
                        NodeList rules = configRoot.getElementsByTagName(strings[18]);
                        if (rules != null) {
                            int total = rules.getLength();

                            for(int index = 0; index < total; ++index) {
                                NamedNodeMap ruleParams = rules.item(index).getAttributes();
                                if (ruleParams != null) {
                                    Node argIndexStr = ruleParams.getNamedItem(strings[17]);
                                    if (argIndexStr != null) {
                                        Node valueItem = ruleParams.getNamedItem(strings[20]);
                                        if (valueItem != null) {
                                            Node dataTypeItem = ruleParams.getNamedItem(strings[13]);
                                            if (dataTypeItem != null) {
                                                int argIndex = Integer.parseInt(argIndexStr.getNodeValue());
                                                if (argIndex < params.length) {
                                                    ArgumentMatchRule matchRule = new ArgumentMatchRule(argIndex, valueItem.getNodeValue(), dataTypeItem.getNodeValue());
                                                    matchRules.add(matchRule);
                                                    if (logger.isDebugEnabled()) {
                                                        logger.debug(strings[8] + matchRule);
                                                    }
                                                }
                                                if (mode != 0) {
                                                    logger.debug(strings[10]);
                                                }
                                            } else {
                                                logger.debug(strings[10]);
                                            }
                                            if (mode != 0) {
                                                logger.debug(strings[15]);
                                            }
                                        } else {
                                            logger.debug(strings[15]);
                                        }
                                        if (mode != 0) {
                                            logger.debug(strings[9]);
                                        }
                                    } else {
                                        logger.debug(strings[9]);
                                    }
                                    if (mode != 0) {
                                        logger.error(strings[11]);
                                    }
                                } else {
                                    logger.error(strings[11]);
                                }

                                if (mode != 0) {
                                    break;
                                }
                            }
                        }
                        if (mode != 0) {
                            logger.debug(strings[14]);
                        }
                    }
                } else {
                    logger.debug(strings[14]);
                }
            }
        }

        for (ArgumentMatchRule argumentMatchRule : matchRules) {
            if (argumentMatchRule.matches(params)) {
                return false;
            }
            if (mode != 0) {
                break;
            }
        }

        return true;
    }

    private String extractParameterName(String fullMethodName) {
        int firstBracket = fullMethodName.indexOf(40);
        int firstRoundBracket = fullMethodName.indexOf(41);
        if (firstBracket >= 1 && firstRoundBracket >= 2) {
            String parameterText = fullMethodName.substring(fullMethodName.indexOf(40) + 1, fullMethodName.indexOf(41));
            if (parameterText.startsWith("") && parameterText.endsWith("")) {
                String parameterName = parameterText.substring(1, parameterText.length() - 1);
                if (ConstantsHolder.mode == 0) {
                    return parameterName;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private String collectValues(Object paramValue, String[] recursiveGetter) throws AgentException {
        int mode = ConstantsHolder.mode;

        if (recursiveGetter == null) {
            return "" + paramValue.toString();
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            int length = recursiveGetter.length;

            for(int index = 0; index < length; ++index) {
                String argPath = recursiveGetter[index];
                Object val = ReflectionHelper.getValuePath(paramValue, argPath);
                if (val != null) {
                    stringBuffer.append("").append(val.toString());
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(strings[22] + argPath + strings[21] + stringBuffer.toString());
                }

                if (mode != 0) {
                    break;
                }
            }

            return stringBuffer.toString();
        }
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    static {
        String[] str = new String[23];
        interceptorName = decode(prepareChars(""));
        interceptorDescription = decode(prepareChars(""));
        str[0] = decode(prepareChars(""));
        str[1] = decode(prepareChars(""));
        str[2] = decode(prepareChars(""));
        str[3] = decode(prepareChars(""));
        str[4] = decode(prepareChars(""));
        str[5] = decode(prepareChars(""));
        str[6] = decode(prepareChars(""));
        str[7] = decode(prepareChars(""));
        str[8] = decode(prepareChars(""));
        str[9] = decode(prepareChars(""));
        str[10] = decode(prepareChars(""));
        str[11] = decode(prepareChars(""));
        str[12] = decode(prepareChars(""));
        str[13] = decode(prepareChars(""));
        str[14] = decode(prepareChars(""));
        str[15] = decode(prepareChars(""));
        str[16] = decode(prepareChars(""));
        str[17] = decode(prepareChars(""));
        str[18] = decode(prepareChars(""));
        str[19] = decode(prepareChars(""));
        str[20] = decode(prepareChars(""));
        str[21] = decode(prepareChars(""));
        str[22] = decode(prepareChars(""));
        strings = str;
        interceptorId = FastInterceptorClassRegistry.Id.GenericTransactionMethodSplitter.ordinal();
        logger = Logger.getLogger(decode(prepareChars("")));
        matchedRulesByNode = new ThreadLocal<>();
        noStrings = new String[0];
    }

    // First step of decoding an obfuscated string constant
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decode(char[] chars) {
        char[] buf = chars;

        for(int i = 0; i < buf.length; ++i) {
            switch(i % 5) {
                case 0:
                    buf[i] = (char)(buf[i] ^ 120);
                    break;
                case 1:
                    buf[i] = (char)(buf[i] ^ 118);
                    break;
                case 2:
                    buf[i] = (char)(buf[i] ^ 9);
                    break;
                case 3:
                    buf[i] = (char)(buf[i] ^ 52);
                    break;
                default:
                    buf[i] = (char)(buf[i] ^ 95);
            }
        }

        return (new String(buf)).intern();
    }
}
