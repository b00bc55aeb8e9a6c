/*
 * Request view over the inherited rawRequest object that reads the request path and a
 * name-to-value map lazily through TransactionFieldReader and caches them in requestPath and
 * headerMap2. Method, query string and context path are fixed string literals, and port and body
 * length are a fixed -1. reset clears the cached map before delegating to DefaultRequest.reset.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.DefaultRequest;
import org.apache.log4j.Logger;

import java.util.Map;

public class HttpRequestContext extends DefaultRequest {

   private static final Logger log;
   private Map<String, String> headerMap2;

   @Override
   public void reset() {
      // Clearing the cache makes the next getParameter call read rawRequest again.
      this.headerMap2.clear();
      super.reset();
   }

   @Override
   public String getRequestPath() {
      // Null means not yet read. A failed read also returns null, so the read is retried on the
      // next call.
      if(this.requestPath == null) {
         this.requestPath = TransactionFieldReader.readStringField(log, this.rawRequest);
      }

      return this.requestPath;
   }

   @Override
   public String getHttpMethod() {
      return "";
   }

   @Override
   public String getQueryString() {
      return "";
   }

   @Override
   public String getContextPath() {
      return "";
   }

   @Override
   public int getPort2() {
      return -1;
   }

   @Override
   public int getBodyLength() {
      return -1;
   }

   @Override
   public String getParameter(String name) {
      // Returns null when the name is absent. Values are the joined strings built by
      // readStringSetMap.
      return (String)this.loadHeaderMap().get(name);
   }

   private Map<String, String> loadHeaderMap() {
      // An empty map also triggers a reread, so a request with no entries is read again on every
      // call. readStringSetMap returns a new map even on failure, so the result is never null.
      if(this.headerMap2 == null || this.headerMap2.isEmpty()) {
         this.headerMap2 = TransactionFieldReader.readStringSetMap(log, this.rawRequest);
      }

      return this.headerMap2;
   }

   // Decodes the obfuscated logger name.
   static {
      char[] localCharArray = "".toCharArray();
      int localCharArrayLength = localCharArray.length;
      char[] arrayOfChar = localCharArray;

      // The key by index is 0→71, 1→66, 2→99, 3→34, 4→17, repeating every five characters.
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; ++i) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch(i % 5) {
            case 0:
               c1 = 71;
               break;
            case 1:
               c1 = 66;
               break;
            case 2:
               c1 = 99;
               break;
            case 3:
               c1 = 34;
               break;
            default:
               c1 = 17;
         }

         arrayOfChar[i] = (char)(c ^ c1);
      }

      String var6 = (new String(arrayOfChar)).intern();
      int dummy = localCharArrayLength;
      log = Logger.getLogger(var6);
   }
}
