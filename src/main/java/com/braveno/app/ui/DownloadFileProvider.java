package com.braveno.app.ui;

import android.support.v4.content.FileProvider;

/**
 * The file provider under the authority com.braveno.app.fileProvider, which DownloadReceiver and AppDetailActivity
 * use for a downloaded APK. The support FileProvider reads its paths under one authority, so each authority gets
 * its own provider.
 */
public class DownloadFileProvider extends FileProvider {
}
