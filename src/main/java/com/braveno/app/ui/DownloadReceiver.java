/*
 * Downloads an upgrade package through the system DownloadManager. When that download finishes, it
 * checks the file's MD5 against the expected value and opens the package installer. The
 * constructor saves the expected digest, enqueues the request and keeps the returned id. onReceive
 * filters broadcasts by that id, reads the status row, and then either shows a failure toast or
 * launches the install intent.
 */
package com.braveno.app.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.model.WalletUpgradeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Overwritten by the constructor with the id that enqueue returns. onReceive ignores every
     * broadcast carrying a different id.
     */
    private long downloadId = -12306;
    /**
     * Expected digest taken from the upgrade info. It is trimmed and compared case-insensitively
     * with computeMd5's lowercase hex, and a null value always counts as a mismatch.
     */
    private String md5;
    private DownloadManager downloadManager;
    private Toast toast;

    public DownloadReceiver(Context context, WalletUpgradeInfo upgradeInfo) {
        super();

        md5 = upgradeInfo.getMd5();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            cursor.close();
        }

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(upgradeInfo.getUrl()));

        String fileName = getFileName(upgradeInfo.getUrl());
        // Joins the file name and the version, so app-release.apk with version 2.3 gives the title
        // "app-release.apk - v2.3".
        down.setTitle(String.format("%s - v%s", fileName, upgradeInfo.getLastest()));
        down.setDescription(upgradeInfo.getContent());
        down.setVisibleInDownloadsUi(true);
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置下载的路径
        down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // Enqueueing in the constructor starts the download at once. The id stored here is the
        // only link to the later completion broadcast.
        downloadId = downloadManager.enqueue(down);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (downloadManager == null)
            return;

        //检查下载状态
        long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // Broadcasts for other downloads return here, as do broadcasts without the extra, which is
        // read as 0.
        if (receivedDownloadId != downloadId)
            return;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The local URI string is parsed, and only its path is kept to locate the
                    // downloaded file on disk.
                    final File file = new File(Uri.parse(filePath).getPath());
                    String fileMd5 = computeMd5(file);
                    // An unreadable file, a missing expected digest or a mismatch all end with the
                    // failure toast instead of an install.
                    if (md5 == null || fileMd5 == null || !md5.trim().equalsIgnoreCase(fileMd5)) {
                        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                        toast.setText("Download latest version failure !");
                        toast.show();
                        VdsAgent.showToast(toast);
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        /**在这里写跳转安装界面*/
                        Intent installIntent = new Intent();
                        installIntent.setAction(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Uri contentUri = FileProvider.getUriForFile(context, "com.braveno.app.fileProvider", file);
                        installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        context.startActivity(installIntent);
                    } else {
                        Intent installIntent = new Intent();
                        installIntent.setAction(Intent.ACTION_VIEW);
                        // NEW_TASK is required because the receiver's context is not an activity.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context.startActivity(installIntent);
                    }
                    break;
                // Every status other than success is reported with the same failure toast.
                default:
                    toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.setText("Download latest version failure !");
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
            }
        }
        c.close();
    }

    /**
     * Streams the file in 8 KB chunks and returns the digest as 32 lowercase hex characters.
     * Returns null if the file cannot be read or MD5 is unavailable.
     */
    private static String computeMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking maps the signed byte to 0–255, so byte -1 prints as "ff" rather than a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String getFileName(String url) {
        String ret = "_temp@" + url.hashCode();
        if (url != null) {
            String tmp = url.substring(url.length() - 5, url.length());

            if (tmp.contains(".")) {
                ret = url.substring(url.lastIndexOf(File.separator) + 1);
            }
        }

        return ret;
    }
}
