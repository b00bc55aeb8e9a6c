package com.appdynamics.apm.appagent.api.eum.taglib;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Serves the example page (src/test/webapp/index.jsp) from an embedded JSP container on loopback.
 * Run from the project root: java -cp ... ExamplePage [port]
 */
public class ExamplePage
{
  public static Tomcat start(int port) throws Exception
  {
    Tomcat tomcat = new Tomcat();
    tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
    tomcat.setPort(port);
    tomcat.getConnector().setProperty("address", "127.0.0.1");
    File webapp = new File("src/test/webapp");
    if (!webapp.isDirectory())
      webapp = new File("002_taglib/src/test/webapp");
    Context context = tomcat.addWebapp("", webapp.getAbsolutePath());
    // the tag library descriptors sit in META-INF of the class path entries (jars or class folders)
    StandardJarScanner scanner = new StandardJarScanner();
    scanner.setScanAllDirectories(true);
    context.setJarScanner(scanner);
    tomcat.start();
    return tomcat;
  }

  public static String get(Tomcat tomcat, String path) throws Exception
  {
    URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + path);
    try (InputStream in = url.openStream())
    {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  public static void main(String[] args) throws Exception
  {
    Tomcat tomcat = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/index.jsp");
    tomcat.getServer().await();
  }
}
