/*
 * Static pass-through setters. Each one forwards a single float to the matching View setter, with
 * no conversion or range check, so a null view throws NullPointerException.
 */
package com.unity3d.player.motion.view;

import android.view.View;

/**
 * Sets a view's transform properties directly (the platform's own since API 11).
 */
public final class ViewProperties {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    /**
     * The value is in degrees, clockwise about the view's pivot point.
     */
    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }

    /**
     * Rotations about the X and Y axes are also in degrees, and they tilt the view in 3D.
     */
    public static void setRotationX(View view, float rotationX) {
        view.setRotationX(rotationX);
    }

    public static void setRotationY(View view, float rotationY) {
        view.setRotationY(rotationY);
    }
}
