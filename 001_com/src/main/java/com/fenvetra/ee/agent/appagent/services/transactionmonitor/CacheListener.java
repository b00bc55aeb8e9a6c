package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Names a node object of a client library by the socket address it holds: the address is read from its first public
 * no-argument method returning an {@link InetSocketAddress} and named as {@link HostAddressFormatter} names it.
 */
class CacheListener implements NameResolver {
   private final NameResolver addressFormatter = new HostAddressFormatter();
   private final NameResolver fallback = new DebugInfoPopulator();

   public String resolveName(Object target, Map<String, String> attributes, boolean flag, Logger logger) {
      for (Method method : target.getClass().getMethods()) {
         if (method.getParameterTypes().length == 0 && InetSocketAddress.class.isAssignableFrom(method.getReturnType())) {
            try {
               Object address = method.invoke(target);
               if (address != null) {
                  return addressFormatter.resolveName(address, attributes, flag, logger);
               }
            } catch (Exception e) {
               logger.debug(e.getMessage(), e);
            }
            break;
         }
      }
      return fallback.resolveName(target, attributes, flag, logger);
   }

   // Synthetic accessor constructor.
   CacheListener(ThreadLocalFlag flag) {
   }
}
