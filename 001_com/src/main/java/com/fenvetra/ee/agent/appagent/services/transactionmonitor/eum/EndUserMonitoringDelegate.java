/*
 * Decides, per request, whether end-user monitoring content goes into the page head and the
 * footer, and supplies that content. Every decision reads the per-request EUM context state held
 * by TransactionMonitorService8 and the global switches in EumConfigManager and the agent config.
 * The expected order is filterStart to initialise the state, then doInjectHeader/getHeader and
 * doInjectFooter/getFooter, then filterEnd to reset it. Log text comes from the decoded strings
 * table.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import org.apache.log4j.Logger;

public class EndUserMonitoringDelegate
  implements IEndUserMonitoringDelegate
{
  /**
   * Initialises the request's context state with a null argument so that the later header and
   * footer checks start from a known state.
   */
  public void filterStart()
  {
    TransactionMonitorService8.getInstance().getEumContextState().init(null);
  }

  /**
   * Returns true only when three things hold: the EUM config is active, EUM itself is active and
   * the agent is enabled; and the context state is ready, holds no data yet and is active. So the
   * header is injected once, before any data has been recorded.
   */
  public boolean doInjectHeader()
  {
    if ((!EumConfigManager.getInstance().isActive()) || 
      (!EumConfigManager.getInstance().isEumActive()) || 
      (!TransactionMonitorService8.getInstance().getAgentConfig().isAgentEnabled()))
    {
      return false;
    }

    EUMContextState contextState = TransactionMonitorService8.getInstance().getEumContextState();
    if ((contextState.isReady()) && (!contextState.hasData()) && 
      (contextState.isActive()))
    {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[3]);
      }
      return true;
    }
    // Any state other than ready, empty and active flushes the context state before returning
    // false. The footer check does not flush.
    contextState.flush();

    if (logger.isDebugEnabled()) {
      logger.debug(strings[2] + contextState
        .isReady() + strings[4] + (!contextState
        .hasData()) + strings[5] + contextState
        .isActive());
    }

    return false;
  }

  public void filterEnd() {
    TransactionMonitorService8.getInstance().getEumContextState().reset();
  }

  /**
   * Returns true when the global switches are on and the state is ready, already has data, is
   * active and is not enabled. This is the reverse of the header's no-data condition, so a footer
   * follows a request that has recorded data.
   */
  public boolean doInjectFooter()
  {
    if ((!EumConfigManager.getInstance().isActive()) || 
      (!EumConfigManager.getInstance().isEumActive()) || 
      (!TransactionMonitorService8.getInstance().getAgentConfig().isAgentEnabled()))
    {
      return false;
    }

    EUMContextState contextState = TransactionMonitorService8.getInstance().getEumContextState();
    if ((contextState.isReady()) && (contextState.hasData()) && 
      (!contextState.isEnabled()) && 
      (contextState.isActive()))
    {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[10]);
      }
      return true;
    }

    if (logger.isDebugEnabled()) {
      logger.debug(strings[8] + contextState
        .isReady() + strings[12] + contextState
        .hasData() + strings[11] + (!contextState
        .isEnabled()) + strings[9] + contextState
        .isActive());
    }

    return false;
  }

  public boolean isValidTransaction()
  {
    // A transaction counts as valid exactly when its context state is active; the global config
    // switches are not consulted here.
    return TransactionMonitorService8.getInstance().getEumContextState().isActive();
  }

  public String getHeader()
  {
    // Only the EUM config's active flag is checked here, not the EUM-active or agent-enabled
    // switches. When it is off, an empty header is returned instead of the state's value.
    if (!EumConfigManager.getInstance().isActive()) {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[0]);
      }
      return "";
    }

    String str = TransactionMonitorService8.getInstance().getEumContextState().getValue();
    if (logger.isDebugEnabled()) {
      logger.debug(strings[1] + str);
    }
    return str;
  }

  public String getFooter()
  {
    if (!EumConfigManager.getInstance().isActive()) {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[7]);
      }
      return "";
    }

    StringBuilder builder = new StringBuilder();
    EUMContextState contextState = TransactionMonitorService8.getInstance().getEumContextState();
    // start is called before appendTo so that the footer text reflects a started state. The text
    // is built fresh on each call.
    contextState.start();
    contextState.appendTo(builder);
    if (logger.isDebugEnabled()) {
      logger.debug(strings[6] + builder.toString());
    }

    return builder.toString();
  }

  // First step of decoding an obfuscated string constant.
  private static char[] prepare(String value)
  {
    // Only single-character inputs get this extra XOR with 0x23, and decode then XORs them again.
    // Longer inputs pass through unchanged.
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x23;
    }
    return chars;
  }

  // Second step of decoding an obfuscated string constant.
  private static String decode(char[] chars)
  {
    // Each character is XORed with a key chosen by its index mod 5, so the keys repeat every five
    // characters. For example, index 7 gives 7 % 5 = 2 and uses the case 2 key.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 116;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes every equal decoded string share one instance.
    return new String(chars).intern();
  }

  /**
   * Log messages pick entries from this table by fixed index, so reordering it changes which text
   * each debug call prints.
   */
  private static final String[] strings = { decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")), decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")), decode(prepare("")) };
  private static final Logger logger = Logger.getLogger(decode(prepare("")));
}
