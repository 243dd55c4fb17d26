package com.torleren.retrofitdownloadlib.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.observers.DefaultObserver;

/**
 * Observer of a download: success and failure go to onDownLoadSuccess/onDownLoadFail; saveFile
 * copies a body stream to disk, reporting onProgress(bytes written, total or -1 when unknown).
 */
public abstract class FileDownloadCallback<T> extends DefaultObserver<T> {

    public abstract void onDownLoadSuccess(T t);

    public abstract void onDownLoadFail(Throwable throwable);

    public abstract void onProgress(int progress, int total);

    @Override
    public void onNext(T t) {
        onDownLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Saves into destFileDir/destFileName (a time-stamped name when none is given).
     */
    public File saveFile(InputStream is, File destFileDir, String destFileName) throws IOException {
        destFileDir.mkdirs();
        File file = new File(destFileDir, destFileName != null ? destFileName : String.valueOf(System.currentTimeMillis()));
        OutputStream os;
        try {
            os = new FileOutputStream(file);
        } catch (IOException e) {
            try (InputStream in = is) {
                throw e;
            }
        }
        saveFile(is, os);
        return file;
    }

    /**
     * Copies the stream and closes both ends.
     */
    public void saveFile(InputStream is, OutputStream os) throws IOException {
        try (InputStream in = is; OutputStream out = os) {
            byte[] buffer = new byte[8192];
            int written = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                onProgress(written, -1);
            }
            out.flush();
        }
    }
}
