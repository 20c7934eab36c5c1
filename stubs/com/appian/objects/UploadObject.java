// Stand-in for the platform's object-store library, which no registry serves.
package com.appian.objects;

import java.io.InputStream;

public final class UploadObject {

  final InputStream content;

  public UploadObject(InputStream content) {
    this.content = content;
  }
}
