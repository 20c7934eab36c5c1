/*
 * Each test runs WritePluginToObjectStorage's main in a child JVM whose environment points object
 * storage at a fresh temporary directory. It then checks the printed text, the exit status and the
 * files left there. JUnit builds a new instance per test, so each test gets its own directory and
 * plugin. run must be called before exit is read.
 */
package com.torneno.objectstoragesupport;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class WritePluginToObjectStorageTest {

  private final Path root = Files.createTempDirectory("store");
  private final Path plugin = Files.write(root.resolve("my.jar"), new byte[] {1, 2, 3});

  private int exit;

  /**
   * Needed because the field initialisers can throw IOException.
   */
  public WritePluginToObjectStorageTest() throws Exception {}

  // Runs main in a child java, as a site does, keeps its exit status and returns what it printed.
  private String run(String enabled, String classPath, Path file) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        classPath + "target/classes", WritePluginToObjectStorage.class.getName(), file.toString());
    pb.environment().put("OBJECT_STORAGE_ENABLED", enabled);
    pb.environment().put("OBJECT_STORAGE_ROOT", root.toString());
    Process p = pb.redirectErrorStream(true).start();
    // All output is read before waitFor, so a child that fills the pipe cannot block.
    String out = new String(p.getInputStream().readAllBytes());
    exit = p.waitFor();
    return out;
  }

  @Test
  public void uploadsPluginUnderPluginsKey() throws Exception {
    run("TRUE", "", plugin);
    assertEquals(0, exit);
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(root.resolve("plugins/my.jar")));
  }

  @Test
  public void disabledSitePrintsNoteAndWritesNothing() throws Exception {
    assertTrue(run("false", "", plugin).contains("not configured to use Object Storage"));
    Path conf = Files.createDirectory(root.resolve("conf"));
    Files.writeString(conf.resolve("custom.properties"), "appian.feature.ae.scalable-web-app.objectStoragePlugins=false");
    // The conf directory on the classpath supplies a properties file that turns plug-in storage
    // off while the environment still enables storage.
    assertTrue(run("true", conf + File.pathSeparator, plugin).contains("not configured to store plug-ins"));
    assertFalse(Files.exists(root.resolve("plugins")));
  }

  @Test
  public void missingPluginPrintsError() throws Exception {
    assertTrue(run("true", "", root.resolve("none.jar")).contains("Error writing to object storage"));
    assertEquals(1, exit);
  }
}
