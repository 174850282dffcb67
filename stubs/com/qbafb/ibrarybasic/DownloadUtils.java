// Replacement for the ibrarybasic library's DownloadUtils: downloads a file (the app update) with OkHttp
// into the app's external files folder.
package com.qbafb.ibrarybasic;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {
    private final Activity activity;
    private volatile boolean downloading;

    public DownloadUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Downloads url on a background thread into Download/fileName; tells the user when it has finished or failed. */
    public void download(String url, String fileName) {
        downloading = true;
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        new Thread(() -> {
            String msg;
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                file.getParentFile().mkdirs();
                try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                msg = "下载完成：" + file.getPath();
            } catch (IOException | IllegalArgumentException e) {
                msg = "下载失败：" + e.getMessage();
            }
            String text = msg;
            downloading = false;
            activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
