// Stand-in for Matisse's SelectionCreator: the picker's settings, built by a chain of calls.
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.PictureChooserActivity;

import java.util.Set;

/**
 * The setters store what PictureChooserActivity reads through the static spec, which forResult
 * sets just before starting it.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public int gridExpectedSize = 240;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Taking a new photo is the device's part; the picker offers the pictures already in the folder. */
    public SelectionCreator capture(boolean enable) { return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { captureStrategy = strategy; return this; }

    /**
     * Ignored here; Matisse numbers the picked items when true.
     */
    public SelectionCreator countable(boolean countable) { return this; }

    public SelectionCreator maxSelectable(int max) { maxSelectable = max; return this; }

    /**
     * Ignored here; only image types exist.
     */
    public SelectionCreator showSingleMediaType(boolean single) { return this; }

    public SelectionCreator gridExpectedSize(int size) { gridExpectedSize = size; return this; }

    public SelectionCreator restrictOrientation(int orientation) { this.orientation = orientation; return this; }

    public SelectionCreator thumbnailScale(float scale) { thumbnailScale = scale; return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { imageEngine = engine; return this; }

    public void forResult(int requestCode) {
        PictureChooserActivity.spec = this;
        matisse.activity.startActivityForResult(new Intent(matisse.activity, PictureChooserActivity.class), requestCode);
    }
}
