/*
 * Starts the example page once per class in an embedded Tomcat, with a stub delegate driven by two
 * static flags. One flag sets whether the transaction is valid and the other makes getFooter
 * throw. Each test sets the flags and fetches index.jsp to see what the header and footer tags
 * write.
 */
package com.appdynamics.apm.appagent.api.eum.taglib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;

/**
 * The example page in the container with a delegate in AgentDelegate. Under the agent the delegate is
 * the agent's EndUserMonitoringDelegate (ServiceManager hands it over); that class needs the transaction
 * monitor service, which only the started kernel builds, so a delegate is set through the API's setter.
 */
public class EUMTagDelegateTest
{
  private static Tomcat tomcat;
  /**
   * volatile because Tomcat's request threads read these flags while the test thread sets them.
   */
  private static volatile boolean validTransaction;
  private static volatile boolean footerFails;

  @BeforeClass
  public static void start() throws Exception
  {
    // The stub is set before the container starts, so every page request the tests make goes
    // through it.
    AgentDelegate.setEndUserMonitoringDelegate(new IEndUserMonitoringDelegate()
    {
      public boolean doInjectHeader() { return true; }
      public boolean doInjectFooter() { return true; }
      public boolean isValidTransaction() { return validTransaction; }
      public String getHeader() { return "<script>header</script>"; }
      public String getFooter()
      {
        if (footerFails)
          throw new IllegalStateException("footer failed");
        return "<script>footer</script>";
      }
    });
    tomcat = ExamplePage.start(0);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    tomcat.stop();
    tomcat.destroy();
  }

  @Test
  public void headerAndFooterInTransaction() throws Exception
  {
    validTransaction = true;
    String page = ExamplePage.get(tomcat, "/index.jsp");
    // The header script sits directly before </head> whatever the transaction state.
    assertTrue(page, page.contains("<head><script>header</script></head>"));
    assertTrue(page, page.contains("<script>footer</script></body>"));
  }

  @Test
  public void footerOutsideTransactionWritesNoTransaction() throws Exception
  {
    validTransaction = false;
    String page = ExamplePage.get(tomcat, "/index.jsp");
    assertTrue(page, page.contains("<head><script>header</script></head>"));
    // Outside a valid transaction, the footer tag writes a No Transaction error comment in place
    // of the script.
    assertTrue(page, page.contains("EUM footer goes here. Error: No Transaction --></body>"));
  }

  @Test
  public void failingFooterWritesFooterErrorComment() throws Exception
  {
    validTransaction = true;
    footerFails = true;
    try
    {
      String page = ExamplePage.get(tomcat, "/index.jsp");
      assertTrue(page, page.contains("<head><script>header</script></head>"));
      // A getFooter that throws becomes an error comment in the page; the request itself does not
      // fail.
      assertTrue(page, page.contains("<!-- AppDynamics EUM footer goes here.  Error: "));
      // The header still renders normally, so its error comment must not appear.
      assertFalse(page, page.contains("EUM header goes here."));
    }
    finally
    {
      // Reset in finally because the flag is static and the other tests expect a working footer.
      footerFails = false;
    }
  }
}
