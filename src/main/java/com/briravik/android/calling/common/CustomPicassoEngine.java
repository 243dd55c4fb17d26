/*
 * Matisse image engine that loads thumbnails through Picasso. Each thumbnail is resized to a
 * resize-by-resize square and center-cropped, with the placeholder shown until it loads.
 */
package com.briravik.android.calling.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 的图片加载引擎, 用 Picasso 加载缩略图.
 */
public class CustomPicassoEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Picasso.with(context).load(uri).placeholder(placeholder).resize(resize, resize).centerCrop().into(imageView);
    }
}
