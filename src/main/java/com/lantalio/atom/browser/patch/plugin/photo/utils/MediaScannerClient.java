/*
 * Adds one file to the media store in three steps: the constructor connects to the media scanner
 * service, the connected callback scans the given path with its mime type, and the completion
 * callback disconnects.
 */
package com.lantalio.atom.browser.patch.plugin.photo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 把新文件加入媒体库：连接媒体扫描服务，扫描完成后断开
 */
public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final String path;
    private final String mimeType;

    public MediaScannerClient(Context context, String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        // The application context is used, so the pending connection does not keep the caller's
        // activity alive.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // Scanning can start only here, once the service is connected.
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
