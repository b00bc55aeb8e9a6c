package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter;

class ExcludedNameFilter extends MatchAllFilter {

	final PojoTransactionDefinition m_definition;

	ExcludedNameFilter(PojoTransactionDefinition definition) {
		m_definition = definition;
	}

	private static final String[] strings = new String[] {
		decode("".toCharArray()),
		decode("".toCharArray())
	};

	@Override
	public boolean matches(ClassRef classRef) {
		boolean excludeThis = (classRef.getName().equals(strings[0]) ||
				classRef.getName().equals(strings[1]));
		return ! excludeThis && super.matches(classRef);
	}

	@Override
	public int hashCode() {
		return ExcludedNameFilter.class.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExcludedNameFilter;
	}

    // XOR-decodes an obfuscated string literal.
    private static String decode(char[] chars){
       int n = chars.length;
       for(int i=0;i<n;++i){
         switch (i%5){
            case 0: chars[i] = (char)(chars[i]^('\u0006'));
                   break;
            case 1: chars[i] = (char)(chars[i]^('I'));
                   break;
            case 2: chars[i] = (char)(chars[i]^('"'));
                   break;
            case 3: chars[i] = (char)(chars[i]^('n'));
                   break;
            default: chars[i] = (char)(chars[i]^('h'));
                   break; 
            }
       }
       return new String(chars).intern();
    }
}
