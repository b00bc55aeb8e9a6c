/*
 * Supplies a Spring WS interceptor's identity and descriptor factory, and inherits its begin and
 * end handling unchanged from BaseWebServiceInterceptor. The static initializer fixes the name,
 * description and registry id, and creates one ServiceDescriptorFactoryImpl that all instances
 * share through getDescriptorFactory.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class SpringWsInterceptor extends BaseWebServiceInterceptor {
    private static final int interceptorId;

    private static ServiceDescriptorFactoryImpl descriptorFactory;
    private static final String name;
    private static final String description;

    static {
		name = decodeString("".toCharArray());
		description = decodeString("".toCharArray());

		// The id is the position of SpringWSInterceptor in FastInterceptorClassRegistry.Id, so it
		// follows that enum's order.
		interceptorId = FastInterceptorClassRegistry.Id.SpringWSInterceptor.ordinal();
		descriptorFactory = new ServiceDescriptorFactoryImpl();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return descriptorFactory;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
		// The keys differ from those in ServletInterceptor, so a char array prepared for one class
		// gives a different string in the other. XOR with the same key is its own inverse, so
		// applying a key twice restores the char.
		char[] chars_ = chars; int i = 0; char c;
		for (int len = chars_.length; i<len; i++) {
		  c = chars_[i];
		  switch(i % 5) {
		  case 0: c ^= 'T'; break;
		  case 1: c ^= 'j'; break;
		  case 2: c ^= 'O'; break;
		  case 3: c ^= 'C'; break;
		  default: c ^= '~';
		  }
		  chars_[i] = c;
		}
		return new String(chars).intern();
	}
}
