// Stand-in for PhotoX: a builder that opens PhotoViewActivity, a full-screen viewer of the given photo URLs.
package com.facebook.fresco.helper.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PhotoX {
    private final Context context;
    private ArrayList<String> photos = new ArrayList<>();

    private PhotoX(Context context) { this.context = context; }

    public static PhotoX with(Context context) { return new PhotoX(context); }

    /** The layout manager of the grid the photos come from; the viewer opens without a zoom-in from it. */
    public PhotoX setLayoutManager(RecyclerView.LayoutManager layoutManager) { return this; }

    public PhotoX setPhotoStringList(ArrayList<String> photos) {
        this.photos = photos == null ? new ArrayList<>() : photos;
        return this;
    }

    /** The viewer offers no long-press menu. */
    public PhotoX toggleLongClick(boolean enable) { return this; }

    public void start() {
        Intent intent = new Intent(context, PhotoViewActivity.class).putStringArrayListExtra(PhotoViewActivity.EXTRA_PHOTOS, photos);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
