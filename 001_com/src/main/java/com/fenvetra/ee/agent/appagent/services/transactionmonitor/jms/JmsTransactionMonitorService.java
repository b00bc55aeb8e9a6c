/*
 * Plugs JMS monitoring into the shared transaction monitor framework by supplying a JMS match
 * point, a default rule resolver and the JMS naming-scheme factory. A JmsMonitorHook does the work
 * for each message. initialize configures the hook, and doInitialize attaches it to the bytecode
 * engine. doInitialize also stores that engine. Later removals of configs or endpoints pass the
 * updated match-point config or endpoints, together with the stored engine, back to
 * JmsConfigListener. Because of this, removeConfig and removeEndpoints expect doInitialize to have
 * run first.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import org.apache.log4j.Logger;

import java.util.List;

public class JmsTransactionMonitorService
  extends AbstractTransactionMonitor
{
  private static final Logger log = Logger.getLogger(decode(decodeToChars("")));
  /**
   * The hook is created along with the service, so it already exists when initialize or
   * doInitialize reach it.
   */
  private JmsMonitorHook handler = new JmsMonitorHook(this);
  
  /**
   * Set only by doInitialize and null until then.
   */
  private BciEngine bciEngine;
  
  private static final String label = decode(decodeToChars(""));
  
  @Override
  public void initialize(ConfigData configData, IConfigManager configManager)
  {
    this.handler.configure(configData, configManager);
  }
  
  @Override
  protected RuleResolver getConfigSource()
  {
    return new DefaultRuleResolver();
  }
  
  @Override
  protected ClassNamerFactory getEntryPointSettings()
  {
    return new JmsNamingSchemeConfigFactory();
  }
  
  @Override
  protected void initializeConfig()
  {
    // The match point is built from the current monitor context and stored in the base class
    // holder before the listener is registered.
    this.entryPointHolder.setValue(new JmsMatchPoint(this.monitorContext));
    
    JmsConfigListener.register(this, this.monitorContext);
  }
  
  @Override
  protected String getConfigName()
  {
    return label;
  }
  
  @Override
  public void removeConfig(TransactionConfig config)
    throws ConfigException
  {
    // The base class removes the config first, so the listener receives the reduced match-point
    // settings.
    super.removeConfig(config);
    // Re-registration happens only while the monitor is active. When it is inactive, the removal
    // takes effect in the base class alone.
    if (isActive())
    {
      JmsConfigListener.register(getMatchPointConfig());
      JmsConfigListener.register(this.bciEngine);
    }
  }
  
  @Override
  public void removeEndpoints(List<ServiceEndpointDefinition> entryPoints)
  {
    // Unlike removeConfig, this method re-registers without checking isActive.
    super.removeEndpoints(entryPoints);
    
    JmsConfigListener.register(getServiceEndpoints());
    JmsConfigListener.register(this.bciEngine);
  }
  
  @Override
  protected void doInitialize(final BciEngine bciEngine, SnapshotService snapshotService)
  {
    this.bciEngine = bciEngine;
    
    this.handler.attach(bciEngine, snapshotService);
    
    // These registrations run after attach, in the order match-point config, endpoints, then
    // engine.
    JmsConfigListener.register(getMatchPointConfig());
    JmsConfigListener.register(getServiceEndpoints());
    JmsConfigListener.register(bciEngine);
  }
  
  @Override
  public void reset()
  {
    // Reset is not supported, and every caller gets UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }
  
  // Single-character constants carry an extra XOR before the keyed pass.
  private static char[] decodeToChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x59;
    }
    return chars;
  }
  
  // Reverses the five-byte XOR key applied to the string constants.
  private static String decode(char[] chars)
  {
    // The key repeats every five characters: indexes 0, 5 and 10 use the first key character, and
    // indexes 4 and 9 use the last.
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5)
      {
      case 0: 
        chars[i] = ((char)(chars[i] ^ 'X'));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ 'U'));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ 'a'));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ '\\'));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ 'Y'));
      }
    }
    return new String(chars).intern();
  }
}
