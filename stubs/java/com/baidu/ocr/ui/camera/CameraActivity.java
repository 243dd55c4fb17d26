// Stand-in for Baidu OCR's camera screen. The camera is a device: this copies the picture named by the system
// property stubs.camera.picture, and its sidecar <picture>.txt when present, to the given output path (and
// <output>.txt), then returns RESULT_OK with the content type; with no such picture it cancels.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("stubs.camera.picture");
        String output = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        setResult(RESULT_CANCELED);
        if (picture != null && output != null && new File(picture).isFile()) {
            try {
                copy(picture, output);
                if (new File(picture + ".txt").isFile()) copy(picture + ".txt", output + ".txt");
                setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
            } catch (IOException ignored) {
            }
        }
        finish();
    }

    private static void copy(String from, String to) throws IOException {
        Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
