package com.briravik.android.ui.views.floatingview.transition;

import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * A path a floating view travels along, measured once so a progress maps to a point on it.
 */
public class FloatingPath {

    private final Path mPath;
    private final PathMeasure mPathMeasure;

    public FloatingPath(Path path) {
        mPath = path;
        mPathMeasure = new PathMeasure(path, false);
    }

    public Path getPath() {
        return mPath;
    }

    public PathMeasure getPathMeasure() {
        return mPathMeasure;
    }

    /**
     * The point at the given fraction (0..1) of the path's length.
     */
    public PathPosition getPosition(float progress) {
        float[] pos = new float[2];
        mPathMeasure.getPosTan(mPathMeasure.getLength() * progress, pos, null);
        PathPosition position = new PathPosition();
        position.x = pos[0];
        position.y = pos[1];
        return position;
    }
}
