/*
 * Builds once, at class load, the named match set that links method patterns to their
 * interceptors: a positioned match for ScalaPositionedInterceptor and a plain match for
 * AkkaConsumerInterceptor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.NamedMatchSet;

import java.util.HashSet;
import java.util.Set;

public class DescriptorRegistry {

  public static final NamedMatchSet descriptor;

  static NamedMatchSet createDescriptor() {
    Set result;
    result = new HashSet();

    result.add(InterceptorFactory.createPositionedInterceptor(strings[4], strings[2],
                                                              ScalaPositionedInterceptor.class));
    result.add(InterceptorFactory.createInterceptor(strings[1], strings[3], AkkaConsumerInterceptor.class));

    return new NamedMatchSet(strings[0], result);
  }

  private static final String[] strings;

  static {
    String[] tmp;
    tmp = new String[5];
    tmp[0] = "".intern();
    tmp[1] = "".intern();
    tmp[2] = "".intern();
    tmp[3] = "".intern();
    tmp[4] = "".intern();

    strings = tmp;
    // This must follow the strings assignment, because createDescriptor reads strings and would
    // otherwise see null.
    descriptor = createDescriptor();
  }
}
