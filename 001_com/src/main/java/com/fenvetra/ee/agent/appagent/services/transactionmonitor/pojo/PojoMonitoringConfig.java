/*
 * Holds per-interceptor POJO settings read from an XML config element: a sampling interval, a
 * method-invocation data gatherer config, and the user-defined name taken from that gatherer's
 * transformer. The constructor runs applyConfig once. After that, shouldSample shares one atomic
 * counter across every thread using this instance, so sampling is counted per config object rather
 * than per thread.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorConfigNode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityConfigParser;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;

import java.util.concurrent.atomic.AtomicLong;

public class PojoMonitoringConfig implements ContextHolder {

    private String userDefinedName;
    private boolean hasUserDefinedName;
    /**
     * shouldSample returns true on every pollInterval-th call. The value must not be zero, because
     * the modulo would then throw ArithmeticException.
     */
    private int pollInterval = 10000; // default 1 in 10,000
    private final AtomicLong counter = new AtomicLong(0);
    private MethodInvocationDataGathererConfig gathererConfig;

    public PojoMonitoringConfig(InterceptorConfigNode interceptorConfigNode) {
        Element element = interceptorConfigNode.getElement();
        applyConfig(element);
    }

    private void applyConfig(Element element) {
        // The field's initial 10000 is passed as the default, so the interval keeps that value
        // unless the child text supplies another.
        pollInterval = StringUtils.toIntDefault(XmlUtil.getChildText(element, strings[4]), pollInterval);
        gathererConfig = ActivityConfigParser.parseGathererConfig(XmlUtil.getChildElement(element, strings[5]));
        // With no gatherer config, the name stays null and isNamed stays false.
        if (gathererConfig != null) {
            String userName = gathererConfig.getObjectDataTransformer().getUserDefinedName();
            hasUserDefinedName = StringUtils.isNotEmpty(userName);
            if (hasUserDefinedName) {
                userDefinedName = userName;
            }
        }
    }

    public String getName() {
        return userDefinedName;
    }

    public boolean isNamed() {
        return hasUserDefinedName;
    }

    public boolean shouldSample() {
        // With pollInterval 3 the counter goes 1, 2, 3, and only the third call returns true, then
        // the sixth, and so on. incrementAndGet keeps the count exact under concurrent calls.
        return counter.incrementAndGet() % pollInterval == 0;
    }

    public MethodInvocationDataGathererConfig getConfig() {
        return gathererConfig;
    }
    
    /**
     * Replaces only the gatherer config; userDefinedName and hasUserDefinedName keep the values
     * derived from the config given at construction.
     */
    public void setConfig(MethodInvocationDataGathererConfig config) {
    	this.gathererConfig = config;
    }

     
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PojoMonitoringConfig that = (PojoMonitoringConfig) o;

        if (pollInterval != that.pollInterval) {
            return false;
        }
        if (gathererConfig != null ? !gathererConfig.equals(that.gathererConfig) : that.gathererConfig != null) {
            return false;
        }
        // AtomicLong does not override equals, so this compares counter identity. Each instance
        // creates its own counter, so two separately built configs never compare equal and only
        // the this == o case returns true.
        if (counter != null ? !counter.equals(that.counter) : that.counter != null) {
            return false;
        }
        if (userDefinedName != null ? !userDefinedName.equals(that.userDefinedName) : that.userDefinedName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        boolean flag = PojoFlags.flowFlag;
        int result = userDefinedName != null ? userDefinedName.hashCode() : 0;
        result = 31 * result + pollInterval;
        // counter.hashCode is identity-based, which matches the identity comparison in equals.
        result = 31 * result + (counter != null ? counter.hashCode() : 0);
        result = 31 * result + (gathererConfig != null ? gathererConfig.hashCode() : 0);
        if (BciEngineState.flowFlag) PojoFlags.flowFlag = !flag;
        return result;
    }

    @Override
    public String toString() {
        return strings[3] + userDefinedName + '\'' +
                strings[1] + pollInterval +
                strings[2] + counter +
                strings[0] + gathererConfig +
                '}';
    }
    
    private static final String[] strings;
    static {
    	strings = new String[6];
    	strings[0] = decode("");
    	strings[1] = decode("");
    	strings[2] = decode("");
    	strings[3] = decode("");
    	strings[4] = decode("");
    	strings[5] = decode("");
    }
    
    /**
     * XORs each character with a repeating five-character key and interns the result; the static
     * table above is filled through it at class load.
     */
    private static String decode(String s){final char[]x=s.toCharArray();final int l=x.length;for(int i=0;i<l;i++){x[i]^=("-@W%Z").charAt(i%5);}return new String(x).intern();}
    
}
