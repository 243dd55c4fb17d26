/*
 * Shows a list of image URLs as swipeable slides inside a SliderLayout, either embedded in a
 * layout or inside a Dialog through the static helper. The constructor inflates the layout, stores
 * the list and builds one slide per entry. This view registers itself as each slide's click
 * listener and as the slider's page-change listener.
 */
package com.briravik.android.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.briravik.android.ui.R;

import java.util.List;

public class ImageSliderView extends FrameLayout implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    SliderLayout mSlider;
    private List<String> mImageFiles;

    /**
     * The list is read only once, during construction, so later changes to it neither add nor
     * remove slides.
     */
    public ImageSliderView(Context context, List<String> imageFiles) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_common_image_slider, this, true);
        mSlider = findViewById(R.id.slider);
        mImageFiles = imageFiles;
        initializeViews();
    }

    /**
     * Creates a plain Dialog whose entire content is a new slider for the given URLs, and shows it
     * immediately.
     */
    public static void showImageSliderDialog(Context context, List<String> imageFiles) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ImageSliderView(context, imageFiles));
        dialog.show();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected void initializeViews() {
        for (int i = 0; i < mImageFiles.size(); i++) {
            String url = mImageFiles.get(i);
            TextSliderView slider = new TextSliderView(getContext());
            // Each URL serves as both the image source and the caption text, and the image is
            // scaled to fit inside the slide.
            slider.description(url)
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(this);

            mSlider.addSlider(slider);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // Auto cycling is stopped right after its interval is set, so pages change only when the
        // user swipes.
        mSlider.setDuration(4000);
        mSlider.stopAutoCycle();
        mSlider.addOnPageChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cycling is stopped again on detach, so the slider does not keep cycling after it leaves
        // the window.
        mSlider.stopAutoCycle();
        super.onDetachedFromWindow();
    }
}
