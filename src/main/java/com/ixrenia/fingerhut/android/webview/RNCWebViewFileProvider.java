package com.ixrenia.fingerhut.android.webview;

import androidx.core.content.FileProvider;

public class RNCWebViewFileProvider extends FileProvider {
    // An empty extension of FileProvider.
}
