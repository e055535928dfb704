/*
 * Builds OkHttp multipart file parts of the kind ApiService's upload methods take. A static
 * initializer creates the single instance, and its constructor stores itself in INSTANCE.
 */
package com.lansarix.heimao.net;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class MultipartHelper {
  public static MultipartHelper INSTANCE = null;

  private MultipartHelper() {
    INSTANCE = this;
  }

  public static final MultipartBody.Part createFilePart(String partName, File file) {
    return MultipartBody.Part.createFormData(partName, file != null ? file.getName() : null, RequestBody.create(MediaType.parse("image/png"), file));
  }

  static {
    new MultipartHelper();
  }
}
