/*
 * Checks under Robolectric, which loads the app's manifest and resources, that androidx
 * FileProvider turns a file in the app's cache directory into a content URI for the app's
 * fileprovider authority.
 */
package com.ixrenia.fingerhut.android.webview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RNCWebViewFileProviderTest {

  /** Authority and paths come from the manifest's provider entry and res/xml/file_provider_paths. */
  @Test
  public void givesContentUriForCacheFile() {
    Application app = RuntimeEnvironment.getApplication();
    File file = new File(app.getCacheDir(), "upload/photo.jpg");
    // FileProvider swaps the cache directory prefix for the path name shared and keeps the rest,
    // so cacheDir/upload/photo.jpg becomes /shared/upload/photo.jpg.
    assertEquals("content://com.ixrenia.fingerhut.android.fileprovider/shared/upload/photo.jpg",
        FileProvider.getUriForFile(app, "com.ixrenia.fingerhut.android.fileprovider", file).toString());
  }
}
