/*
 * Empty subclass: all file-sharing behaviour comes from FileProvider.
 */
package com.lansarix.heimao.api.bugly;

import android.support.v4.content.FileProvider;

public final class BuglyFileProvider extends FileProvider {

}
