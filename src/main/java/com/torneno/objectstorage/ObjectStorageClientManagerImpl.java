/*
 * Static, non-instantiable helpers that read the environment on every call and cache nothing.
 */
package com.torneno.objectstorage;

import com.appian.objects.ObjectStoreClient;

import java.nio.file.Path;
import java.util.Optional;

// Reads the site's object storage settings from the environment.
public final class ObjectStorageClientManagerImpl {

  private ObjectStorageClientManagerImpl(){}

  public static boolean isObjectStorageEnvEnabled() {
    // Case is ignored, so TRUE also enables; an unset variable gives false.
    return "true".equalsIgnoreCase(System.getenv("OBJECT_STORAGE_ENABLED"));
  }

  public static Optional<ObjectStoreClient> getClientStatic() {
    // An unset root yields an empty Optional instead of a client.
    return Optional.ofNullable(System.getenv("OBJECT_STORAGE_ROOT")).map(root -> new ObjectStoreClient(Path.of(root)));
  }
}
