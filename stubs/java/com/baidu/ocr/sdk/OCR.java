// Stand-in for Baidu cloud OCR, which is not rebuilt: an ID card's fields are read from a plain text sidecar
// beside the image, <image path>.txt, with lines name=, gender=, address=, birthday= (yyyyMMdd), idNumber=.
// With no sidecar the result is an OCRError.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class OCR {
    private static final OCR INSTANCE = new OCR();

    private OCR() {}

    public static OCR getInstance(Context context) { return INSTANCE; }

    /** No cloud account is involved: the token is issued locally. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onResult(new AccessToken("local:" + ak));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        File sidecar = new File(params.getImageFile().getPath() + ".txt");
        if (!params.getImageFile().isFile() || !sidecar.isFile()) {
            listener.onError(new OCRError("no card found in " + params.getImageFile()));
            return;
        }
        Properties fields = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(sidecar), StandardCharsets.UTF_8)) {
            fields.load(reader);
        } catch (IOException e) {
            listener.onError(new OCRError(e.getMessage()));
            return;
        }
        listener.onResult(new IDCardResult(fields));
    }
}
