/*
 * Checks that a Function registered as a socket service by one ServiceRegistry can be looked up by
 * class name and called through a separate ServiceRegistry instance. Both registries find each
 * other through the folder named by the serviceRegistry.dir system property, set to a temporary
 * folder in each test and cleared afterwards. The Runnable from registerSocketService is run on a
 * daemon thread, so it does not keep the JVM alive after the tests finish.
 */
package edu.stanford.nlp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.util.Function;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceRegistryTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A function with easily checked results: "hello" gives 5.
   */
  public static class Length implements Function<String, Integer> {
    public Integer apply(String s) {
      return s.length();
    }
  }

  /**
   * Returns the class name of whatever argument it receives, so tests can send different object
   * types to the service.
   */
  public static class ClassName implements Function<Object, String> {
    public String apply(Object o) {
      return o.getClass().getName();
    }
  }

  @After
  public void clear() {
    System.clearProperty("serviceRegistry.dir");
  }

  @Test
  public void aRegisteredSocketServiceAnswersAnotherRegistry() throws Exception {
    System.setProperty("serviceRegistry.dir", folder.getRoot().getPath());
    String name = Length.class.getName();
    // Nothing is registered under the name before the server starts.
    assertFalse(new ServiceRegistry().hasService(name, true));
    Thread server = new Thread(new ServiceRegistry().<String, Integer>registerSocketService(new Length(), true));
    // Daemon, so the serving thread does not keep the JVM alive after the tests.
    server.setDaemon(true);
    server.start();

    ServiceRegistry client = new ServiceRegistry();
    assertTrue(client.hasService(name, true));
    assertFalse(client.hasService(name, false));
    Function<String, Integer> length = client.<Function<String, Integer>, String, Integer>getService(name, true);
    assertEquals(Integer.valueOf(5), length.apply("hello"));
    // The empty string also round-trips and gives 0.
    assertEquals(Integer.valueOf(0), length.apply(""));
  }

  @Test
  public void aRequestOfAnotherLibrarysClassIsNotRead() throws Exception {
    System.setProperty("serviceRegistry.dir", folder.getRoot().getPath());
    String name = ClassName.class.getName();
    Thread server = new Thread(new ServiceRegistry().<Object, String>registerSocketService(new ClassName(), true));
    server.setDaemon(true);
    server.start();

    Function<Object, String> className = new ServiceRegistry().<Function<Object, String>, Object, String>getService(name, true);
    assertEquals("java.util.ArrayList", className.apply(new java.util.ArrayList<String>()));
    // An ArrayList argument comes back with its class name, while a java.io.File argument makes
    // the call throw a RuntimeException.
    assertThrows(RuntimeException.class, () -> className.apply(new File("x")));
  }
}
