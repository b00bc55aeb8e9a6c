package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.net.InetSocketAddress;
import java.util.Map;

class HostAddressFormatter implements NameResolver {

	private static final String[] strings = new String[] {
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray()),
		decode("".toCharArray())
	};

	public String resolveName(Object target,
			Map<String, String> attributes,
			boolean checkFormat,
			Logger logger) {
		boolean check = MonitorUtils.flag;
		InetSocketAddress socketAddr = (InetSocketAddress) target;
		StringBuilder fullName = new StringBuilder(strings[4]);
		String hostname = socketAddr.getHostName();
		attributes.put(strings[6], hostname);
		attributes.put(strings[3], strings[0]);
		if (!checkFormat) {
			int port = socketAddr.getPort();
			attributes.put(strings[2], String.valueOf(port));
			fullName.append(hostname).append("")
			.append(port);
			logger.debug(strings[1]);
			if (check) {
				BciEngineState.flag = !BciEngineState.flag;
				attributes.put(strings[2], strings[5]);
				fullName.append(hostname);
				logger.debug(strings[7]);
			}
		} else {
			attributes.put(strings[2], strings[5]);
			fullName.append(hostname);
			logger.debug(strings[7]);
		}
		return fullName.toString();
	}

	HostAddressFormatter() {
	}

    // XOR-decodes an obfuscated string literal.
    private static String decode(char[] chars){
       int n = chars.length;
       for(int i=0;i<n;++i){
         switch (i%5){
            case 0: chars[i] = (char)(chars[i]^('6'));
                   break;
            case 1: chars[i] = (char)(chars[i]^('\u000f'));
                   break;
            case 2: chars[i] = (char)(chars[i]^('U'));
                   break;
            case 3: chars[i] = (char)(chars[i]^('\u001d'));
                   break;
            default: chars[i] = (char)(chars[i]^('t'));
                   break; 
            }
       }
       return new String(chars).intern();
    }
}
