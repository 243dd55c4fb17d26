/*
 * Request body that streams a file in reads of up to 8 KiB. After flushing each read it reports to
 * an optional listener the bytes written so far, the file length, and whether the two are equal.
 * Instances are made only through create.
 */
package com.briravik.android.calling.common;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file body that reports to its listener how many bytes have been written after each chunk.
 */
public class FileUploadRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 8 * 1024;

    private final MediaType contentType;
    private final File file;
    private final UploadProgressListener listener;

    private FileUploadRequestBody(MediaType contentType, File file, UploadProgressListener listener) {
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    public static FileUploadRequestBody create(MediaType contentType, File file, UploadProgressListener listener) {
        return new FileUploadRequestBody(contentType, file, listener);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            // Each read goes straight into the sink's buffer, and each flush pushes it on before
            // progress is reported. For a 20 KiB file the reads normally report 8192, 16384 and
            // then 20480 bytes, with the last call marked done.
            while ((read = source.read(sink.getBuffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                sink.flush();
                if (listener != null) listener.onProgress(written, total, written == total);
            }
        }
    }
}
