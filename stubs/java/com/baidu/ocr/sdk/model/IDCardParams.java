// Stand-in for Baidu OCR's ID-card request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;

    public File getImageFile() { return imageFile; }

    public void setImageFile(File imageFile) { this.imageFile = imageFile; }

    /**
     * In this stub the side is stored but never read, unlike Baidu's SDK, which sends it with the
     * request.
     */
    public void setIdCardSide(String idCardSide) { this.idCardSide = idCardSide; }

    public void setDetectDirection(boolean detectDirection) { this.detectDirection = detectDirection; }
}
