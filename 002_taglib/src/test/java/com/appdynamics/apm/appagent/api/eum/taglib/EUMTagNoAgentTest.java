package com.appdynamics.apm.appagent.api.eum.taglib;

import static org.junit.Assert.assertTrue;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example page in the container while no agent has handed a delegate to AgentDelegate:
 * the tags write their no-agent comments.
 */
public class EUMTagNoAgentTest
{
  private static Tomcat tomcat;

  @BeforeClass
  public static void start() throws Exception
  {
    tomcat = ExamplePage.start(0);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    tomcat.stop();
    tomcat.destroy();
  }

  @Test
  public void headerAndFooterWithoutAgent() throws Exception
  {
    String page = ExamplePage.get(tomcat, "/index.jsp");
    assertTrue(page, page.contains("EUM header goes here. No agent detected.--></head>"));
    assertTrue(page, page.contains("EUM footer goes here. No agent detected.--></body>"));
  }

  /** FlagTag's class, method and text names are hidden (""): no class is found, both tags write "". */
  @Test
  public void flagTagsWriteTheirEmptyTexts() throws Exception
  {
    assertTrue(ExamplePage.get(tomcat, "/index.jsp").contains("flags: [|]"));
  }
}
