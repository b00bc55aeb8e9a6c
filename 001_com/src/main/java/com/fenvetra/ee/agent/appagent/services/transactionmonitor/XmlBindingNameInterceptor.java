/*
 * Builds split transaction names for servlet entry points from the object a method returns. If
 * that object's class is, or implements an interface named as, the configured binding class, each
 * configured getter chain is run on it and non-null values are appended to the transaction name.
 * The extended name is returned only when something was appended; every other path returns null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class XmlBindingNameInterceptor extends AbstractTransactionInterceptor2 {
  /**
   * The id is the ordinal of the BindingUnmarshalInterceptor constant, so reordering that enum
   * changes it.
   */
  private static final int interceptorId = FastInterceptorClassRegistry.Id.BindingUnmarshalInterceptor.ordinal();
  private static final Logger LOG = Logger.getLogger(decode(toChars("")));
  private static final String name = decode(toChars(""));
  public static boolean flag;
  
  public int getInterceptorId() {
    return interceptorId;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  private static final String description = decode(toChars(""));
  
  public String getDescription() {
    return description;
  }
  
  @Override
  protected boolean isSplittable() {
    return true;
  }
  
  @Override
  protected boolean isCacheable() {
    return false;
  }
  
  @Override
  protected boolean isSplitOnReturn() {
    return false;
  }
  
  @Override
  protected String buildSplitName(Object invoked, String signature, String methodName, Object[] params, Object result, int caller, TransactionEntryPointType transactionEntryPointType, IMatchPointRule transactionMatchPointRule, String transactionName, boolean classHolder) {
    // cd snapshots the static flag on entry; when it is true, each loop below stops after its
    // first pass.
    boolean cd = flag;
    Object rv = result;
    try {
      
      if (LOG.isDebugEnabled()) {
        LOG.debug(strings[4] + transactionEntryPointType + strings[3] + transactionName + "");
        LOG.debug(strings[8] + MethodExecutionEnvironment.toString(invoked, signature, methodName, params, null, result) + strings[2] + rv);
      }
      
      
      // Only servlet entry points with a non-null result are handled; the rule is then cast to
      // ServletMatchRule, so a rule of another type throws and lands in the catch.
      if (transactionEntryPointType == TransactionEntryPointType.SERVLET && rv != null) {
        
        ServletMatchRule smr = (ServletMatchRule)transactionMatchPointRule;
        
        
        if (smr.getXmlJavaBindingConfig() == null)
          return null;
        String bindingClassName = smr.getXmlJavaBindingConfig().getBindingClassName();
        
        
        StringBuilder sb = new StringBuilder();
        sb.append(transactionName);
        
        // Without an exact class-name match or an implementing interface of that name, sb keeps
        // only transactionName and null is returned.
        if ((bindingClassName.equals(rv.getClass().getName())) || (ReflectionHelper.implementsInterfaceName(rv.getClass(), bindingClassName)))
        {
          // Each chained getter is tokenized into method names and invoked on the bound object
          for (String chainedMethod : smr.getXmlJavaBindingConfig().getChainedGetter()) {
            List<String> methodList = new ArrayList();
            StringTokenizer tok = new StringTokenizer(chainedMethod, "");
            while (tok.hasMoreTokens()) {
              String m = tok.nextToken();
              // Each token is cut before the first occurrence of the separator, and the prefix
              // becomes one method name in the chain.
              methodList.add(m.substring(0, m.indexOf("")));
              
              if (cd) break;
            }
            LOG.debug(strings[5] + methodList);
            // A null outcome of the chain adds nothing to the name.
            Object o = ReflectionHelper.invokeMethodChain(rv, methodList);
            LOG.debug(strings[6] + o);
            if (o != null) {
              sb.append("");
              sb.append(o.toString());
            }
            
            if (cd) break;
          }
        }
        // An unchanged name means no getter produced a value, so control falls through to return
        // null.
        if (!transactionName.equals(sb.toString())) {
          if (LOG.isDebugEnabled())
            LOG.debug(strings[7] + sb.toString());
          return sb.toString();
        }
      } } catch (Exception e) { LOG.warn(strings[9]
        + MethodExecutionEnvironment.toString(invoked, signature, methodName, params, null, result), e);
    } 
    // This point is also reached after an exception, which is logged as a warning with the call
    // details. When BciEngineFlags.flag is set, flag becomes the negation of its value on entry.
    if (BciEngineFlags.flag) {
      flag = !cd;
    }
    return null;
  }
  
  /**
   * Prints each token of the first constant and its prefix to standard output; when flag is set,
   * it toggles BciEngineFlags.flag and stops after the first token.
   */
  public static void printTokens(String[] args) {
    boolean cd = flag;
    StringTokenizer tok = new StringTokenizer(strings[0], "");
    while (tok.hasMoreTokens()) {
      String m = tok.nextToken();
      System.out.println(strings[1] + m);
      System.out.println("" + m.substring(0, m.indexOf("")));
      if (cd) {
        BciEngineFlags.flag = !BciEngineFlags.flag;
        break;
      }
    }
  }
  
  private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    // Only a one-character string has its character XORed with 0x22 before decode; longer strings
    // pass through unchanged.
    if (cs.length == 1) {
      cs[0] ^= 0x22;
    }
    return cs;
  }
  
  // Reverses the XOR encoding of the string constants
  private static String decode(char[] cs) {
    // The array passed in is changed in place, and the result is interned.
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 1;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 66;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 34;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
