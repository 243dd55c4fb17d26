package com.briravik.android.calling.common;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface UploadProgressListener {
    /**
     * 上传数据的回调接口
     * @param hasWritten 已经写入的字节长度
     * @param totalLen 总字节长度
     * @param isDone 是否传输完毕
     */
    void onProgress(long hasWritten, long totalLen, boolean isDone);
}
