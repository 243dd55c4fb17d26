// Stand-in for Matisse's picker screen: a grid of the image files in the app's picture folder,
// getExternalFilesDir(Environment.DIRECTORY_PICTURES)/<CaptureStrategy directory>, newest first; tapping picks them.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads spec once in onCreate and finishes at once when it is null. It returns the picked absolute
 * paths only when the distinct taps reach maxSelectable, with no check box, unpicking or apply
 * button as in Matisse, and leaving earlier returns no paths. With maxSelectable 1, the first tap
 * ends the picker.
 */
public class PictureChooserActivity extends Activity {
    public static final String EXTRA_PATHS = "extra_result_selection_path";
    public static SelectionCreator spec;
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SelectionCreator spec = PictureChooserActivity.spec;
        if (spec == null) { finish(); return; }
        setRequestedOrientation(spec.orientation);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (spec.captureStrategy != null && spec.captureStrategy.directory != null) dir = new File(dir, spec.captureStrategy.directory);
        File[] files = dir.listFiles(f -> {
            for (MimeType type : spec.mimeTypes) if (f.isFile() && type.matches(f.getName())) return true;
            return false;
        });
        final List<File> pictures = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(spec.gridExpectedSize);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spec.gridExpectedSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = getItem(position);
                if (spec.imageEngine != null) spec.imageEngine.loadThumbnail(getContext(), (int) (spec.gridExpectedSize * spec.thumbnailScale), null, view, Uri.fromFile(file));
                else view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = pictures.get(position).getAbsolutePath();
            if (!picked.contains(path)) picked.add(path);
            if (picked.size() >= spec.maxSelectable) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, picked));
                finish();
            }
        });
        setContentView(grid);
    }
}
