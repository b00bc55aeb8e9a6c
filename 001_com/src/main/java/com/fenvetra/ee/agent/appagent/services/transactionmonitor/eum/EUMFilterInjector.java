package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter.EUMInjectedFilter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Injects a servlet filter into the webapp.
 */
public class EUMFilterInjector {
	public static boolean switched;
	
	private static final Logger LOG = Logger.getLogger((decode("")));
	public static boolean injected = false;
	private static final String[] tmp = new String[]{(decode("")),
			(decode("")), (decode("")),
			(decode("")), (decode("")),
			(decode("")) 
	};

	public static void injectFilter(Object servletContext) {
		try {
			EumInjector.loadFilterClasses((ClassLoader) ReflectionHelper.invokeNoArg(servletContext, tmp[3]));
		} catch (Exception e) {
			LOG.error(tmp[1], e);
			return;
		}
		try {
			Method addFilter = ReflectionHelper.findMethod(servletContext.getClass().getName(), tmp[0], servletContext, new Class[] { String.class,
                    String.class, String[].class, String[].class, Map.class });
			// is it supported
			if (addFilter == null) {
				return;
			}
			addFilter.setAccessible(true);
			addFilter.invoke(servletContext, tmp[5],
					EUMInjectedFilter.class.getName(),
					new String[] { tmp[4] }, null, null);
		} catch (Exception e) {
			LOG.error(tmp[2] + servletContext.getClass().getName());
			e.printStackTrace();
		}
	}
	
	private static String decode(String s) {
		char[] tmp = s.toCharArray();
		int pad = 0x5d;
		
		if(tmp.length == 1) tmp[0] ^= pad;

		int c = 0;
		for (char cc : tmp) {
			switch (c % 5) {
			case 0:
				pad = (int)'\u0048';
				break;
			case 1:
				pad = (int)'\u003d';
				break;
			case 2:
				pad = (int)'\f';
				break;
			case 3:
				pad = (int)'\u006a';
				break;
			default:
				pad = (int)']';
			}

			tmp[c++] = (char) (cc ^ pad);
		}
		return (new String(tmp)).intern();
	}
}
