/*
 * A servlet match rule variant whose only added behaviour is a toString that puts a static prefix
 * in front of the inherited string form.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.asp;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class ASPDotNetMatchRule extends ServletMatchRule {

 @DtoAnnotation
 private static final long serialVersionUID = 5651812970540878111L;

 /**
  * The match rule prefix
  */
 private static final String prefix;
 
 static {
  // The prefix is built once, at class load, by XOR-ing each character of the source string with a
  // key chosen by its index modulo 5, and the result is then interned.
  String w="";
  char[] charArray = w.toCharArray();
  // XOR decode with a five-value rotating key
  for (int i = 0, len = charArray.length; i < len; i++) {
      charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 56 : i % 5 == 1 ? 65 : i % 5 == 2 ? 28 : i % 5 == 3 ? 54 : 21));
  }
  prefix = new String(charArray).intern();
 }
 
 @Override
 public String toString() {
  // The toggle is read before the string is built. When BciEngineState.flag is true,
  // ASPDotNetNamingSchemeType.toggle is inverted, so calling toString can change shared static
  // state.
  final boolean monitor =ASPDotNetNamingSchemeType.toggle;
  StringBuilder builder = new StringBuilder();
  // The final append adds nothing, so the output is the prefix followed by the superclass text.
  builder.append(prefix).append(super.toString()).append("");
  if(BciEngineState.flag) {
   ASPDotNetNamingSchemeType.toggle=!(monitor);
  }
  return builder.toString();
 }
}
