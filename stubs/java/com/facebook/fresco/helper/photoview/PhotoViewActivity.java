// Stand-in for PhotoX's viewer: the photos full screen, one page each, swiped sideways; a tap closes it.
package com.facebook.fresco.helper.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PhotoViewActivity extends Activity {
    public static final String EXTRA_PHOTOS = "photos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        RecyclerView pager = new RecyclerView(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each page is a plain SimpleDraweeView fitted to the screen, so it cannot be
                // pinch-zoomed, unlike the PhotoX viewer, which zooms its photos.
                SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                view.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(view) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((SimpleDraweeView) holder.itemView).setImageURI(photos.get(position));
            }

            @Override
            public int getItemCount() { return photos == null ? 0 : photos.size(); }
        });
        setContentView(pager);
    }
}
