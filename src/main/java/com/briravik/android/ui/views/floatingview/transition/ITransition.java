/*
 * Setter-only contract whose methods match the scroll, position, scale, alpha, rotation and
 * translation setters of an Android View, so a transition can drive any target implementing them.
 */
package com.briravik.android.ui.views.floatingview.transition;

public interface ITransition {

    void setScrollX(int scrollX);

    void setScrollY(int scrollY);

    void setX(float x);

    void setY(float y);

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);

    void setAlpha(float alpha);

    void setRotation(float r);

    void setRotationX(float r);

    void setRotationY(float r);

    void setTranslationX(float translationX);

     void setTranslationY(float translationY);

}
