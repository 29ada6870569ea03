/*
 * Applies rotation, scale, translation, pivot and alpha to a View through a zero-length Animation
 * that the view keeps applying after it ends. forView keeps one instance per view in a weak map
 * and reuses it only while it is still the view's current animation. Each geometry setter first
 * records the view's current transformed bounds, then changes its field, then invalidates the
 * parent over the union of the old and new bounds, so both the vacated and the newly covered areas
 * redraw. When the view draws, applyTransformation rebuilds the alpha and matrix from the current
 * fields through applyMatrix.
 */
package com.unity3d.player.animation2;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class Transform3dAnimation extends Animation {
    /**
     * Build.VERSION.SDK holds the API level as a string, so it is parsed before being compared
     * with the Honeycomb level (11).
     */
    public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Keys are weak, so an entry drops out once its view is collected.
     */
    private static final WeakHashMap<View, Transform3dAnimation> sAnimations = new WeakHashMap<>();
    private float alpha = 1.0F;
    private final RectF bounds = new RectF();
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    /**
     * Stays false until either pivot setter runs; until then applyMatrix pivots around the view's
     * centre.
     */
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1.0F;
    private float scaleYValue = 1.0F;
    /**
     * Scratch rect for the new bounds in invalidateParent, so bounds keeps the pre-change area for
     * the union.
     */
    private final RectF tempBounds = new RectF();
    private float translationX;
    private float translationY;
    /**
     * Weak so this object, held as a value in sAnimations, does not keep its view alive.
     */
    private final WeakReference<View> viewRef;

    /**
     * A duration of 0 with fillAfter makes the animation finish at once and keep applying its
     * final transformation, which is built from the current fields on every draw.
     */
    private Transform3dAnimation(View view) {
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Builds a new instance when none is cached or when another animation has replaced this one on
     * the view. The new instance starts from identity values, so earlier settings are not carried
     * over.
     */
    public static Transform3dAnimation forView(View view) {
        Transform3dAnimation animation = sAnimations.get(view);
        if ((animation == null) || (animation != view.getAnimation())) {
            animation = new Transform3dAnimation(view);
            sAnimations.put(view, animation);
        }
        return animation;
    }

    /**
     * Builds rotation about the pivot, then scale about the pivot, then translation. It only
     * appends to outMatrix, so callers must start from a reset matrix, as computeBounds does.
     */
    private void applyMatrix(Matrix outMatrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        // without an explicit pivot the view's center is used
        float px = this.pivotSet ? this.pivotX : width / 2.0F;
        float py = this.pivotSet ? this.pivotY : height / 2.0F;
        float rotX = this.rotationX;
        float rotY = this.rotationY;
        float rotZ = this.rotationZ;
        if ((rotX != 0.0F) || (rotY != 0.0F) || (rotZ != 0.0F)) {
            Camera localCamera = this.camera;
            localCamera.save();
            localCamera.rotateX(rotX);
            localCamera.rotateY(rotY);
            // The Z angle is negated before it reaches the camera, so a positive rotationZ turns
            // the opposite way from Camera.rotateZ with the same value.
            localCamera.rotateZ(-rotZ);
            localCamera.getMatrix(outMatrix);
            localCamera.restore();
            // The camera rotates around the origin, so the pivot is moved to the origin first and
            // moved back afterwards.
            outMatrix.preTranslate(-px, -py);
            outMatrix.postTranslate(px, py);
        }
        float sx = this.scaleX;
        float sy = this.scaleYValue;
        if ((sx != 1.0F) || (sy != 1.0F)) {
            outMatrix.postScale(sx, sy);
            // postScale scales about the origin, and this shift puts the pivot back in place.
            // Example: width 100, px 50, sx 2 gives a shift of -(50/100)*(200-100) = -50, so x 50
            // maps to 100 - 50 = 50 and stays fixed.
            outMatrix.postTranslate(-(px / width) * (width * sx - width), -(py / height) * (height * sy - height));
        }
        // Translation is applied last, so it is in unscaled, unrotated parent pixels.
        outMatrix.postTranslate(this.translationX, this.translationY);
    }

    /**
     * If the view has been collected, the previously captured bounds are left unchanged.
     */
    private void captureBounds() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            computeBounds(this.bounds, view);
        }
    }

    /**
     * Maps the view's local rect through the current matrix, moves it into parent coordinates by
     * the view's left and top, and then orders the edges so that left <= right and top <= bottom.
     */
    private void computeBounds(RectF rect, View view) {
        rect.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
        Matrix localMatrix = this.matrix;
        localMatrix.reset();
        applyMatrix(localMatrix, view);
        localMatrix.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        float tmpRight;
        float tmpTop;
        if (rect.right < rect.left) {
            tmpRight = rect.right;
            rect.right = rect.left;
            rect.left = tmpRight;
        }
        if (rect.bottom < rect.top) {
            tmpTop = rect.top;
            rect.top = rect.bottom;
            rect.bottom = tmpTop;
        }
    }

    /**
     * Does nothing without a parent. floor and ceil round the dirty rect outward so partly covered
     * pixels are redrawn; for example, a left of 10.4 becomes 10 and a right of 20.2 becomes 21.
     */
    private void invalidateParent() {
        View view = (View) this.viewRef.get();
        if ((view == null) || (view.getParent() == null)) {
            return;
        }
        RectF rect = this.tempBounds;
        computeBounds(rect, view);
        rect.union(this.bounds);
        ((View) view.getParent()).invalidate((int) Math.floor(rect.left),
                (int) Math.floor(rect.top), (int) Math.ceil(rect.right),
                (int) Math.ceil(rect.bottom));
    }

    public float getAlpha() {
        return this.alpha;
    }

    /**
     * Only the view itself is invalidated, because alpha does not change the area the view covers.
     */
    public void setAlpha(float value) {
        if (this.alpha != value) {
            this.alpha = value;
            View view = (View) this.viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float getPivotX() {
        return this.pivotX;
    }

    /**
     * The first call applies even when the value equals the default 0, because pivotSet is still
     * false. Setting pivotSet also moves Y off the centre, to the stored pivotY.
     */
    public void setPivotX(float value) {
        if ((!this.pivotSet) || (this.pivotX != value)) {
            captureBounds();
            this.pivotSet = true;
            this.pivotX = value;
            invalidateParent();
        }
    }

    public float getPivotY() {
        return this.pivotY;
    }

    /**
     * The first call likewise switches X from the centre to the stored pivotX, which is 0 unless
     * setPivotX has run.
     */
    public void setPivotY(float value) {
        if ((!this.pivotSet) || (this.pivotY != value)) {
            captureBounds();
            this.pivotSet = true;
            this.pivotY = value;
            invalidateParent();
        }
    }

    public float getRotationZ() {
        return this.rotationZ;
    }

    /**
     * Every geometry setter follows the same order: capture the old bounds, change the field, then
     * invalidate the union of old and new bounds.
     */
    public void setRotationZ(float value) {
        if (this.rotationZ != value) {
            captureBounds();
            this.rotationZ = value;
            invalidateParent();
        }
    }

    public float getRotationX() {
        return this.rotationX;
    }

    public void setRotationX(float value) {
        if (this.rotationX != value) {
            captureBounds();
            this.rotationX = value;
            invalidateParent();
        }
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public void setRotationY(float value) {
        if (this.rotationY != value) {
            captureBounds();
            this.rotationY = value;
            invalidateParent();
        }
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(float value) {
        if (this.scaleX != value) {
            captureBounds();
            this.scaleX = value;
            invalidateParent();
        }
    }

    public float getScaleY() {
        return this.scaleYValue;
    }

    public void setScaleY(float value) {
        if (this.scaleYValue != value) {
            captureBounds();
            this.scaleYValue = value;
            invalidateParent();
        }
    }

    /**
     * Returns 0 once the view has been collected.
     */
    public int getScrollX() {
        View view = (View) this.viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        View view = (View) this.viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public void setTranslationX(float value) {
        if (this.translationX != value) {
            captureBounds();
            this.translationX = value;
            invalidateParent();
        }
    }

    public float getTranslationY() {
        return this.translationY;
    }

    public void setTranslationY(float value) {
        if (this.translationY != value) {
            captureBounds();
            this.translationY = value;
            invalidateParent();
        }
    }

    /**
     * Reports the visual left, which is the layout left plus translationX.
     */
    public float getLeft() {
        View view = (View) this.viewRef.get();
        return view == null ? 0.0F : view.getLeft() + this.translationX;
    }

    /**
     * Moves the view visually through translation only, leaving its layout unchanged. Example:
     * layout left 40 and setLeft(100) give translationX 60.
     */
    public void setLeft(float value) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            setTranslationX(value - view.getLeft());
        }
    }

    public float getTop() {
        View view = (View) this.viewRef.get();
        return view == null ? 0.0F : view.getTop() + this.translationY;
    }

    public void setTop(float value) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            setTranslationY(value - view.getTop());
        }
    }

    /**
     * interpolatedTime is ignored, so every call writes the current alpha and matrix.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            transformation.setAlpha(this.alpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }
}
