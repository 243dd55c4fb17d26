package com.briravik.android.ui.views.floatingview.transition;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

/**
 * The view a FloatingTransition moves: its property setters go to the view, springs come from one
 * rebound SpringSystem.
 */
public class YumFloating implements ITransition, Rebound {

    private final View mTargetView;
    private final SpringSystem mSpringSystem = SpringSystem.create();

    public YumFloating(View targetView) {
        mTargetView = targetView;
    }

    @Override
    public void setScrollX(int scrollX) {
        mTargetView.setScrollX(scrollX);
    }

    @Override
    public void setScrollY(int scrollY) {
        mTargetView.setScrollY(scrollY);
    }

    @Override
    public void setX(float x) {
        mTargetView.setX(x);
    }

    @Override
    public void setY(float y) {
        mTargetView.setY(y);
    }

    @Override
    public void setScaleX(float scaleX) {
        mTargetView.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        mTargetView.setScaleY(scaleY);
    }

    @Override
    public void setAlpha(float alpha) {
        mTargetView.setAlpha(alpha);
    }

    @Override
    public void setRotation(float r) {
        mTargetView.setRotation(r);
    }

    @Override
    public void setRotationX(float r) {
        mTargetView.setRotationX(r);
    }

    @Override
    public void setRotationY(float r) {
        mTargetView.setRotationY(r);
    }

    @Override
    public void setTranslationX(float translationX) {
        mTargetView.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        mTargetView.setTranslationY(translationY);
    }

    @Override
    public Spring createSpringByBouncinessAndSpeed(double bounciness, double speed) {
        return mSpringSystem.createSpring().setSpringConfig(SpringConfig.fromBouncinessAndSpeed(bounciness, speed));
    }

    @Override
    public Spring createSpringByTensionAndFriction(double tension, double friction) {
        return mSpringSystem.createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
    }

    @Override
    public float transition(double value, float start, float end) {
        return (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, start, end);
    }
}
