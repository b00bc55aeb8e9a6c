/*
 * Maps ASP.NET naming scheme types to NamingScheme objects. The static initializer registers two
 * entries when the class loads. findScheme turns a scheme name into a type through
 * ASPDotNetNamingSchemes and looks that type up.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ControllerActionNamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.DefaultNamingScheme;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.asp.ASPDotNetNamingSchemeType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.asp.ASPDotNetNamingSchemes;

import java.util.HashMap;
import java.util.Map;

public class AspNamingSchemeRegistry {
   /**
    * A plain HashMap shared by all callers; calling registerSchemes again replaces both entries
    * with new instances.
    */
   static Map<ASPDotNetNamingSchemeType, NamingScheme> schemes = new HashMap<>();

   public static void registerSchemes() {
      schemes.put(ASPDotNetNamingSchemeType.URI, new DefaultNamingScheme());
      schemes.put(ASPDotNetNamingSchemeType.ControllerAction, new ControllerActionNamingScheme());
   }

   /**
    * Returns null when the name maps to no registered type or when findSchemeType throws, so
    * callers must check for null.
    */
   public static NamingScheme findScheme(String schemeName) {
      try {
         return schemes.get(ASPDotNetNamingSchemes.findSchemeType(schemeName));
      } catch (Exception e) {
         return null;
      }
   }

   static {
      registerSchemes();
   }

   public static boolean enabled;
}
