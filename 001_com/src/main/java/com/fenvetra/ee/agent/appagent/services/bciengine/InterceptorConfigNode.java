package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.w3c.dom.Element;

/**
 * The configuration element of an interceptor rule read from XML, handed to the interceptor as its scope.
 */
public class InterceptorConfigNode implements ContextHolder {
    public static boolean flag;

    private final Element element;

    public InterceptorConfigNode(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
