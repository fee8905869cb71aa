/*
 * Shows the installed version and checks for an update, then downloads and installs it when the
 * user asks. A tap on the check row asks the main controller's callbacks for the server version.
 * The answer comes back through showServerVersionResult, which marks the row or, after a manual
 * tap, offers a dialog. Confirming asks for storage permission, then queues the file with
 * DownloadManager and keeps its id and the expected MD5. A broadcast receiver, registered only
 * while resumed, waits for that id to finish, checks the file against the MD5 and starts the
 * package installer.
 */
package com.braveno.app.ui.activitys;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.MainController;
import com.braveno.app.kits.common.PackageUtils;
import com.braveno.app.kits.widget.LineItemView;
import com.braveno.app.model.WalletAppVersion;
import com.braveno.app.model.WalletUpgradeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Summary:About的钱包详情界面,用来显示App版本和简介
 */
public class AppDetailActivity extends BaseWalletActivity implements MainController.ServerVersionListener {
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;

    @BindView(R.id.liv_check_update)
    LineItemView mLivCheckUpdate;

    private MainController.MainViewCallback callbacks;

    private WalletUpgradeInfo upgradeInfo;
    private DownloadManager downloadManager;
    /**
     * Id of the queued download, replaced by enqueue; the receiver ignores completions with any
     * other id.
     */
    private long downloadId = -12306;
    /**
     * Set once the user taps the check row; only then does an available update open a dialog
     * instead of just marking the row.
     */
    private boolean manualCheck;

    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Pairs resume with pause so the receiver is registered and unregistered exactly once each.
     * Unregistering a receiver that is not registered throws.
     */
    private boolean receiverRegistered = false;

    /**
     * Expected MD5 of the update file from the last version result; a null or empty value skips
     * the check.
     */
    private String md5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        ButterKnife.bind(this);
        initState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // attachUi also sits behind this guard, so the page attaches at most once per resume.
        if (receiverRegistered) return;
        receiverRegistered = true;
        //注册广播
        if (downloadReceiver != null) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        getMainController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        if (!receiverRegistered) return;
        receiverRegistered = false;
        //取消广播
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        getMainController().detachUi(this);
    }

    private void initState() {
        manualCheck = false;
        md5 = null;
        // Created here, before the first onResume, so the registration there always has a
        // receiver.
        downloadReceiver = new DownloadCompleteReceiver();
        mTvVersionName.setText(getString(R.string.app_name_code, PackageUtils.getVersionName(AppDetailActivity.this
                , getPackageName())));
    }

    @OnClick({R.id.liv_check_update})
    public void onClick(View view) {
        if (view.getId() == R.id.liv_check_update) {
            callbacks.checkServerVersion();
            manualCheck = true;
        }
    }

    @OnClick(R.id.tv_intro)
    void introClick() {
    }

    @Override
    public MainController.PageType getQueryType() {
        return MainController.PageType.NONE;
    }

    @Override
    public void setCallbacks(MainController.MainViewCallback callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void showServerVersionResult(WalletAppVersion latestAppVersion) {
        // md5 changes only when upgradeInfo is present, so a result without it keeps the previous
        // value.
        upgradeInfo = latestAppVersion.getUpgradeInfo();
        if (upgradeInfo != null) {
            md5 = upgradeInfo.getMd5();
        }
        // An update value of "1" offers a new version. Any other value, or a missing upgradeInfo,
        // shows the up-to-date tip instead.
        if (upgradeInfo != null && TextUtils.equals(upgradeInfo.getUpdate(), "1")) {
            if (manualCheck)
                new AlertDialog.Builder(AppDetailActivity.this)
                        .setTitle(getString(R.string.app_update_title))
                        .setMessage(upgradeInfo.getContent())
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() { //设置确定按钮的资源和点击事件
                                  @Override //里面重写Onclick方法
                                  public void onClick(DialogInterface dialog, int which) {
                                      requestStoragePermission();
                                  }
                              }
                        ).setNegativeButton(getString(R.string.talk_to_you_later), new DialogInterface.OnClickListener() { //设置取消按钮的资源和点击事件
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                              }
                          }
                ).show(); //调用AlertDialog的对话框进行显示
            else {
                mLivCheckUpdate.setRightText(getString(R.string.discover_new_version));
                mLivCheckUpdate.setRightTextColor(getResources().getColor(R.color.kits_blue));
            }
        } else {
            mLivCheckUpdate.setRightText(getString(R.string.app_update_latest_tip));
            mLivCheckUpdate.setRightTextColor(getResources().getColor(R.color.kits_blue));
        }
    }


    /**
     * EasyPermissions calls this method again after the permission with request code 1101 is
     * granted, so the same code must appear in both places. The download starts either directly
     * here or on that second call.
     */
    @AfterPermissionGranted(1101)
    private void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload(upgradeInfo);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_update_app),
                    1101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void startDownload(WalletUpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return;
        }
        // Kept in a field because the receiver needs it to look up the finished download, and the
        // receiver returns early while it is null.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            cursor.close();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgradeInfo.getUrl()));
        String fileName = fileNameFromUrl(upgradeInfo.getUrl());
        // The title joins the file name and the version; for example, app.apk and 2.1 give
        // "app.apk - v2.1".
        request.setTitle(String.format("%s - v%s", fileName, upgradeInfo.getLastest()));
        request.setDescription(upgradeInfo.getContent());
        request.setVisibleInDownloadsUi(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        // The file goes to the public Downloads folder, which is why WRITE_EXTERNAL_STORAGE is
        // requested first.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        //将下载请求放入队列
        downloadId = downloadManager.enqueue(request);
    }

    private String fileNameFromUrl(String url) {
        // Uses the last path segment when the final five characters contain a dot. For example,
        // .../files/app.apk ends in "p.apk" and gives app.apk, while a URL like .../download gives
        // "_temp@" plus its hash code.
        String tempName = "_temp@" + url.hashCode();
        if (url != null && url.substring(url.length() - 5, url.length()).contains(".")) {
            tempName = url.substring(url.lastIndexOf(File.separator) + 1);
        }
        return tempName;
    }

    /**
     * Streams the file through MD5 in 8 KB blocks and compares the hex result with the trimmed
     * expected value, ignoring case. An empty expected value passes without reading the file, and
     * any read or digest error fails the check.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives the unsigned byte, so each byte becomes exactly two hex digits;
                // for example, 0x0a becomes "0a" and -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadManager == null) {
                return;
            }
            // Broadcasts for other downloads, or broadcasts with no id (read as 0), pass through
            // without effect.
            long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (receivedDownloadId == downloadId) {
                //这时候就是下载完成时，我们要获取当前文件的下载地址
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    //获取下载文件的状态，只有下载完成时我们才安装
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Any status other than successful, such as failed, shows the failure toast.
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        // 进行安装文件
                        String download = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // The local URI column holds a file URI for this destination, so its path
                        // names the downloaded file.
                        File file = new File(Uri.parse(download).getPath());

                        // A file that fails the MD5 check is never installed; the user only sees
                        // the failure toast.
                        if (!matchesMd5(file, md5)) {
                            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                            toast.setText("Download latest version failure !");
                            toast.show();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Before N, the plain file URI is handed to the installer directly.
                            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            context.startActivity(installIntent);
                        }
                    } else {
                        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                        toast.setText("Download latest version failure !");
                        toast.show();
                    }
                }
                cursor.close();
            }
        }
    }
}
