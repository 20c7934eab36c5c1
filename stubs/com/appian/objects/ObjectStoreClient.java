// Stand-in for the platform's object-store library: stores each object as a file <root>/<key>.
package com.appian.objects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class ObjectStoreClient {

  private final Path root;

  public ObjectStoreClient(Path root) {
    this.root = root;
  }

  public void putObject(String key, UploadObject object) throws IOException {
    Path target = root.resolve(key);
    Files.createDirectories(target.getParent());
    Files.copy(object.content, target, StandardCopyOption.REPLACE_EXISTING);
  }
}
