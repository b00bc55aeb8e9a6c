/*
 * Contract for a metric batch: the raw metrics, their collection time and count, reporting a
 * collection of metrics and writing them to a servlet response. It also carries METRIC_TOKEN,
 * decoded once when the interface is initialized.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.RawMetricData;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface MetricResponse extends RawMetricReceiver, ConfigurationSource
{
  public static final String METRIC_TOKEN = decodeMetricToken();

  // XOR-decodes the constant with a five-character key
  static String decodeMetricToken() {
    // Decoding changes the fresh array from toCharArray in place, and the result is interned so
    // that all uses share one instance.
    char[] encoded = "".toCharArray();
    for (int i = 0; i < encoded.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 71; break;
        case 1: key = 18; break;
        case 2: key = 4; break;
        case 3: key = 64; break;
        default: key = 72; break;
      }
      encoded[i] = (char) (encoded[i] ^ key);
    }
    String tmp = new String(encoded);
    return tmp.intern();
  }

  public abstract List<RawMetricData> getMetrics();

  public abstract Date getCollectedAt();

  public abstract long getMetricCount();

  public abstract void reportMetrics(Collection<RawMetricData> collection);

  public abstract void writeMetrics(HttpServletResponse httpServletResponse, String str, boolean flag)
    throws IOException;
}
