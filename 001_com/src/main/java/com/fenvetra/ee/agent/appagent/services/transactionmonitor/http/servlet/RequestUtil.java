package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.UriNormalizer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

class RequestUtil
{
  private static final String[] strings;

  static boolean isIgnored(HttpRequestInfo2 req)
  {
    return (req.getHttpMethod().equals(strings[1])) || (ReflectionHelper.startsWith(req.getRequestPath(), strings[2])) || (ReflectionHelper.endsWith(req.getRequestPath(), strings[0]));
  }

  static String getRequestUri(HttpRequestInfo2 req, Logger log, boolean debug)
  {
    if (debug) {
      log.debug(strings[4] + req.getRequestPath() + strings[3] + UriNormalizer.normalize(req.getRequestPath()));
    }
    return UriNormalizer.normalize(req.getRequestPath());
  }

  static
  {
    char[] cs = "".toCharArray();

    for (int i = 0; i < cs.length; i++) {
      int b;
      switch (i % 5) { case 0:
        b = 15; break;
      case 1:
        b = 28; break;
      case 2:
        b = 52; break;
      case 3:
        b = 20; break; default:
        b = 107;
      }
      cs[i] = ((char)(cs[i] ^ b));
    }
    String s1 = new String(cs).intern();

    cs = "".toCharArray();

    for (int j = 0; j < cs.length; j++) {
      int b;
      switch (j % 5) { case 0:
        b = 15; break;
      case 1:
        b = 28; break;
      case 2:
        b = 52; break;
      case 3:
        b = 20; break; default:
        b = 107;
      }
      cs[j] = ((char)(cs[j] ^ b));
    }
    String s2 = new String(cs).intern();

    cs = "".toCharArray();

    for (int k = 0; k < cs.length; k++) {
      int b;
      switch (k % 5) { case 0:
        b = 15; break;
      case 1:
        b = 28; break;
      case 2:
        b = 52; break;
      case 3:
        b = 20; break; default:
        b = 107;
      }
      cs[k] = ((char)(cs[k] ^ b));
    }
    String s3 = new String(cs).intern();

    cs = "".toCharArray();

    for (int m = 0; m < cs.length; m++) {
      int b;
      switch (m % 5) { case 0:
        b = 15; break;
      case 1:
        b = 28; break;
      case 2:
        b = 52; break;
      case 3:
        b = 20; break; default:
        b = 107;
      }
      cs[m] = ((char)(cs[m] ^ b));
    }
    String s4 = new String(cs).intern();

    cs = "".toCharArray();

    for (int n = 0; n < cs.length; n++) {
      int b;
      switch (n % 5) { case 0:
        b = 15; break;
      case 1:
        b = 28; break;
      case 2:
        b = 52; break;
      case 3:
        b = 20; break; default:
        b = 107;
      }
      cs[n] = ((char)(cs[n] ^ b));
    }
    String s5 = new String(cs).intern();

    strings = new String[] { s1, s2, s3, s4, s5 };
  }
}
