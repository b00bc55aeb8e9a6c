package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchTypeParser;
import com.fenvetra.ee.util.StringUtils;
import org.w3c.dom.Element;

/**
 * Reads the method an activity producer, consumer or correlation instruments from its instrumentation
 * element: the match type, the class and method names and the parameter types (a comma-separated list).
 */
final class InstrumentationConfigParser {
    // attribute names (hidden strings): match type, class name, method name, parameter types
    private static final String[] attrs = {"", "", "", ""};

    private InstrumentationConfigParser() {
    }

    static POJOMethodDefinition parse(Element element) {
        POJOMethodDefinition definition = new POJOMethodDefinition();
        String matchType = element.getAttribute(attrs[0]);
        if (StringUtils.isNotEmpty(matchType)) {
            definition.setMatchType(POJOMatchTypeParser.parse(matchType));
        }
        definition.setClassName(element.getAttribute(attrs[1]));
        definition.setMethodName(element.getAttribute(attrs[2]));
        String params = element.getAttribute(attrs[3]);
        if (StringUtils.isNotEmpty(params)) {
            String[] types = params.split(",");
            for (int i = 0; i < types.length; i++) {
                types[i] = types[i].trim();
            }
            definition.setMethodParameterTypes(types);
        }
        return definition;
    }
}
