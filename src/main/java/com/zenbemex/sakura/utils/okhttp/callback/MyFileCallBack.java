package com.zenbemex.sakura.utils.okhttp.callback;

import com.zenbemex.sakura.utils.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import te.c0_2;
import te.e_2;

/**
 * A download: the body is written to destFile (set by whoever starts the download), progress is
 * reported on the main thread, and onResponse gets the written file.
 */
public abstract class MyFileCallBack extends Callback<File> {

    /** Where the body is written; its folder is created when missing. */
    public File destFile;

    @Override
    public File parseNetworkResponse(c0_2 response, final int id) throws Exception {
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long total = response.getG().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.getG().byteStream(); FileOutputStream out = new FileOutputStream(destFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final long current = done;
                OkHttpUtils.postMainThread.post(() ->
                        inProgress(total > 0 ? current * 1.0f / total : 0f, current, total, id));
            }
            out.flush();
        }
        return destFile;
    }

    @Override
    public void onError(e_2 call, Exception e, int id) {
    }

    @Override
    public void onResponse(File response, int id) {
    }
}
