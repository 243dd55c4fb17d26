/*
 * Displays an image in a Fresco drawee view and paints a horizontal gradient over the left three
 * quarters of each loaded bitmap, tinted with the image's vibrant palette color. setImageURI
 * builds an image request with auto-rotation, local thumbnail previews and progressive rendering.
 * It attaches a postprocessor that draws the gradient onto the decoded bitmap, then installs a
 * controller built from that request. The constructors only pass their arguments to the
 * superclass.
 */
package com.briravik.android.calling.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.palette.graphics.Palette;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GradientSimpleDraweeView extends SimpleDraweeView {
    public GradientSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public GradientSimpleDraweeView(Context context) {
        super(context);
    }

    public GradientSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradientSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {

        // Passing the current controller as the old one lets the builder reuse it instead of
        // creating a fresh controller on every call.
        AbstractDraweeControllerBuilder controllerBuilder = getControllerBuilder();
        controllerBuilder = controllerBuilder
                .setOldController(getController())
                .setCallerContext(callerContext);
        ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().build();
        //设置图片的来源等属性
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageDecodeOptions(imageDecodeOptions)
                .setRotationOptions(RotationOptions.autoRotate()) //支持旋转
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true);
        // The postprocessor draws straight into the decoded bitmap, so the gradient becomes part
        // of the image that is displayed.
        imageRequestBuilder.setPostprocessor(new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
                // When the palette has no vibrant swatch, the fixed fallback color is used
                // instead.
                int color = Palette.from(bitmap).generate().getVibrantColor(Color.parseColor("#666666"));
                int r = color >> 16 & 0xFF;
                int g = color >> 8 & 0xFF;
                int b = color & 0xFF;
                int limit = 160;
                // A color is darkened only when all three channels are at least 160. For example,
                // 200, 180, 170 become 160, 144, 136 after scaling by 0.8.
                if (r >= limit && g >= limit && b >= limit) {
                    float t = 0.8f;
                    r = Math.round(r * t);
                    g = Math.round(g * t);
                    b = Math.round(b * t);
                    color = Color.rgb(r, g, b);
                }
                // The gradient runs from the chosen color at x=0 to fully transparent at 75% of
                // the width. For a width of 400, it ends at x=300.
                LinearGradient lg = new LinearGradient(0, bitmap.getHeight() / 2, (int) (bitmap.getWidth() * 0.75f), bitmap.getHeight() / 2, color, 0x00000000, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(lg);
                Canvas canvas = new Canvas(bitmap);
                // The rectangle spans the gradient's width, so the right quarter of the bitmap
                // stays unchanged.
                canvas.drawRect(0, 0, (int) (bitmap.getWidth() * 0.75f), bitmap.getHeight(), paint);
            }
        });
        ImageRequest imageRequest = imageRequestBuilder.build();
        controllerBuilder.setImageRequest(imageRequest);
        DraweeController controller = controllerBuilder.build();
        setController(controller);
    }
}
