/*
 * Contract for sending and reading lists of agent events and the last update time, plus
 * ACCOUNT_TOKEN, a constant decoded once when the interface is initialized.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.AgentEventData;

import java.util.List;

public interface EventResponse extends DeleteRequest, ConfigurationSource{
  public static final String ACCOUNT_TOKEN = decodeAccountToken();
  
  
  // XOR-decodes the constant with a five-character key
  static String decodeAccountToken() {
		char[] encoded = "".toCharArray();
		for (int i = 0; i < encoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 103; break;
				case 1: key = 56; break;
				case 2: key = 30; break;
				case 3: key = 28; break;
				default: key = 21; break;
			}
			encoded[i] = (char) (encoded[i] ^ key);
		}
		String tmp = new String(encoded);
		// Interned so that every read of the decoded constant shares one String instance.
		return tmp.intern();
	}
  
  public <T extends AgentEventData> void sendEvents(List<T> events);

  public <T extends AgentEventData> List<T> getEvents();

public abstract long getLastUpdate();
}
