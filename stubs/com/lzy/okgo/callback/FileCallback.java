/*
 * Stand-in for OkGo 2.x's FileCallback: writes the reply's body to the given folder and file name,
 * reporting progress on the main thread; the result is the file.
 */
package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        // A null destFileName throws here and reaches onError, whereas OkGo's FileCallback names
        // the file from the reply or url.
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long start = SystemClock.uptimeMillis();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                final long size = current;
                final long speed = size * 1000 / Math.max(1, SystemClock.uptimeMillis() - start);
                OkGo.getInstance().getDelivery().post(() -> downloadProgress(size, total, total > 0 ? size * 1f / total : 0, speed));
            }
        }
        return file;
    }
}
