/*
 * Copies one plug-in file into object storage, but only when the environment has object storage
 * enabled and the classpath custom.properties sets the plug-in flag to true. If either check is
 * off, main prints why and returns normally. Any upload failure prints the stack trace and exits
 * with status 1.
 */
package com.torneno.objectstoragesupport;

import com.appian.objects.ObjectStoreClient;
import com.appian.objects.UploadObject;
import com.torneno.objectstorage.ObjectStorageClientManagerImpl;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

@SuppressFBWarnings(
    value="INFORMATION_EXPOSURE_THROUGH_AN_ERROR_MESSAGE"
)
public final class WritePluginToObjectStorage {

  private WritePluginToObjectStorage(){}

  public static void main(String[] args) {

    if (!ObjectStorageClientManagerImpl.isObjectStorageEnvEnabled()) {
      System.out.println("This site is not configured to use Object Storage. Not attempting to write plug-in to Object Storage");
      return;
    }
    if (!objectStorageEnabledForPlugins()) {
      System.out.println("This site is not configured to store plug-ins in Object Storage. Not attempting to write plug-in to Object Storage");
      return;
    }
    try {
      // A missing argument throws here and takes the exit-1 path.
      String pluginFile = args[0];
      System.out.println("Writing plug-in to object storage: " + pluginFile);
      uploadPluginToObjectStorage(Path.of(pluginFile));
      System.out.println("Done Writing plug-in to object storage.");
    } catch (Exception e) {
      System.err.println("Error writing to object storage: " + e.getMessage());
      e.printStackTrace(System.err);
      System.exit(1);
    }
  }

  @SuppressFBWarnings(
          value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE"
  )
  private static void uploadPluginToObjectStorage(Path pluginPath) throws IOException {
    Optional<ObjectStoreClient> objectStoreClient = ObjectStorageClientManagerImpl.getClientStatic();
    // Only the last path element is kept, so /opt/build/my-plugin.jar is stored as
    // plugins/my-plugin.jar.
    String pluginFileName = pluginPath.getFileName().toString();
    try (InputStream is = new FileInputStream(pluginPath.toFile())) {
        UploadObject object = new UploadObject(is);
        // An empty client Optional makes get() throw NoSuchElementException, which main reports as
        // a failure.
        objectStoreClient.get().putObject("plugins/" + pluginFileName, object);
    }
  }

  private static boolean objectStorageEnabledForPlugins() {
    // Starts as false so a read error leaves the feature off; a missing key gives null, which
    // equalsIgnoreCase also treats as false.
    String pluginObjectStorageEnabled = "false";
    try {
      pluginObjectStorageEnabled = getProperty("appian.feature.ae.scalable-web-app.objectStoragePlugins");
    } catch (Exception e) {
      System.err.println("Error reading custom.properties. Not attempting to write to Object Storage: " + e.getMessage());
      e.printStackTrace(System.err);
    }
    return "true".equalsIgnoreCase(pluginObjectStorageEnabled);
  }

  private static String getProperty(String key) throws IOException, NullPointerException {

    try (InputStream inputStream = WritePluginToObjectStorage.class.getResourceAsStream("/custom.properties")) {
      Properties prop = new Properties();
      // Without custom.properties on the classpath the stream is null and load throws
      // NullPointerException for the caller to catch.
      prop.load(inputStream);
      return prop.getProperty(key);
    }
  }
}
