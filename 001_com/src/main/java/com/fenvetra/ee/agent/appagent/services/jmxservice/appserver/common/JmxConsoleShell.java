/*
 * Runs an interactive console that reads commands from standard input and invokes MBean operations
 * through MBeanInvoker on one MBean server or a set of them. run calls init, then loops: it shows
 * a prompt, reads a line, skips blank lines and passes the rest to processLine, which trims the
 * line and hands it to dispatch. dispatch splits the line on spaces and routes it by how many
 * tokens it has. The reader and the print stream are static, so every instance shares standard
 * input and output.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import org.apache.log4j.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;

public class JmxConsoleShell
{
  private static PrintStream output = System.out;
  private static BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
  private StringBuffer buffer;
  private static Logger logger = Logger.getLogger(decodeString(toXorChars("")));
  private javax.management.MBeanServer server;
  /**
   * The single-server constructor wraps its server in a singleton set, so dispatch always iterates
   * over this set.
   */
  private Set<MBeanServer> servers;
  private static final String[] lookupStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  public JmxConsoleShell(javax.management.MBeanServer server)
  {
    this.buffer = new StringBuffer();
    this.server = server;
    this.servers = Collections.singleton(server);
  }
  /**
   * This constructor leaves the server field null; dispatch uses only the set.
   */
  public JmxConsoleShell(Set<MBeanServer> server)
  {
    this.buffer = new StringBuffer();
    this.servers = server;
  }

  public void run() throws IOException {
    init();

    prompt();
    String line = input.readLine();
    // The loop ends at end of input or when the trimmed line equals lookupStrings[0], ignoring
    // case.
    while ((line != null) && (!line.trim().equalsIgnoreCase(lookupStrings[0]))) {
      try {
        if (!line.trim().equals("")) {
          processLine(line);
        }
      }
      catch (Throwable ex)
      {
        // A failing command only prints its stack trace, and the loop goes on to the next prompt.
        ex.printStackTrace();
      }
      prompt();
      line = input.readLine();
      if (JmxAttributeMetric.verbose)
        break;
    }
  }

  /**
   * Hook that runs once before the first prompt; it is empty here so subclasses can override it.
   */
  protected void init()
  {
  }

  protected void processLine(String line)
    throws Exception
  {
    dispatch(line.trim());
  }

  private void dispatch(String line)
    throws Exception
  {
		String token1 = "";
		String token2 = "";

		StringTokenizer st = new StringTokenizer(line, " ");
		// One token gives a method call with an empty second token. With four or more tokens both
		// tokens stay empty strings and are still passed to invoke.
		if (st.countTokens() == 1) {
			token1 = st.nextToken();
		} else if (st.countTokens() == 2) {
			token1 = st.nextToken();
			token2 = st.nextToken();
		} else if (st.countTokens() == 3) {
			System.out.println(lookupStrings[2]);
			// the first token is skipped
			st.nextToken();
			String beanName = st.nextToken();
			String methodName = st.nextToken();

			// With three tokens the first is ignored, so "x myBean myOp" calls invokeAll with
			// method name myOp and bean name myBean.
			try {
				MBeanInvoker.invokeAll(servers, methodName, beanName);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			return;
		}
		for (MBeanServer server : servers) {
			MBeanInvoker.invoke(server, token1, token2);
			if (JmxAttributeMetric.verbose)
				break;
		}
	}

  public void print(String s) {
    output.println(s);
  }

  protected void prompt() {
    output.print(lookupStrings[1]);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 'f';
    }
    return chars;
  }

  /**
   * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 75;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 66;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] ^= (char) key;
    }
    return new String(chars).intern();
  }
}
