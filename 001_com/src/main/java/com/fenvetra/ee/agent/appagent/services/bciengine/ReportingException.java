/*
 * Checked exception whose message can, in one call, be logged as a warning and published through
 * the ErrorEventPublisher singleton.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.jmxservice.ErrorEventPublisher;
import org.apache.log4j.Logger;

public class ReportingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportingException(String message) {
		super(message);
	}

	/**
	 * The logger may be null, in which case the text is only published; any Throwable from
	 * formatting or publishing is caught and logged at error level, so the method never throws.
	 */
	public void logAndReport(Logger logger, String prefix) { 
      
		try {
			ErrorEventPublisher jmx = ErrorEventPublisher.getInstance();
			String text = jmx.formatMessage(prefix, getMessage());
			if (null != logger) {
				logger.warn(text);
			}
			jmx.publish(text);
		} catch (Throwable et) {
			if (null != logger) {
				// The qualified name selects the static prefix field, which the parameter of the
				// same name would otherwise hide.
				logger.error(ReportingException.prefix+et.toString(), et);
			}
		}
	}
    private static final String prefix;
    static {
      String maskedString="";
      int[] key = {124, 68, 7, 28, 26};
      StringBuilder sb =new StringBuilder(maskedString.toCharArray().length); 
      for (int i=0;i<maskedString.toCharArray().length;++i)
      {
        sb.append((char)(maskedString.toCharArray()[i] ^ key[i % 5]));
      }
      prefix = sb.toString().intern();        
    }
	
}
