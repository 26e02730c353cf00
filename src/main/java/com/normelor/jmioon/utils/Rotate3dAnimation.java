/*
 * Animation that turns the image of an ImageView about the view's centre in three axes and swaps
 * its drawable when a run passes halfway. initialize must run before applyTransformation, because
 * it sets the centre and creates the Camera; the Animation framework calls them in that order once
 * the animation is started on a view. Each frame interpolates the three angles from the elapsed
 * fraction, shifts them by a full span after halfway, and turns them into the transformation
 * matrix through the Camera.
 */
package com.normelor.jmioon.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Turns an image in 3D about its centre. Each run of the animation is a half turn:
 * once it passes halfway the other face shows, so the face alternates with every repeat.
 */
public class Rotate3dAnimation extends Animation {

    private final ImageView imageView;
    private final int fromDrawable;
    private final int toDrawable;
    private final float fromXDegrees;
    private final float toXDegrees;
    private final float fromYDegrees;
    private final float toYDegrees;
    private final float fromZDegrees;
    private final float toZDegrees;
    /**
     * Half the view's width and height, set in initialize; used as the pivot of every rotation.
     */
    private float centerX;
    private float centerY;
    private Camera camera;
    /**
     * Which drawable is showing; flipped at each half pass, so the first swap shows toDrawable
     * whatever the view held before.
     */
    private boolean showingTo;
    /**
     * Keeps the swap to one per run; cleared when the elapsed fraction falls back at the start of
     * a repeat.
     */
    private boolean halfPassed;
    /**
     * Elapsed fraction of the previous frame, compared with the current one to detect that a
     * repeat has begun.
     */
    private float lastTime;

    public Rotate3dAnimation(ImageView imageView, int fromDrawable, int toDrawable, float fromXDegrees, float toXDegrees,
                             float fromYDegrees, float toYDegrees, float fromZDegrees, float toZDegrees) {
        this.imageView = imageView;
        this.fromDrawable = fromDrawable;
        this.toDrawable = toDrawable;
        this.fromXDegrees = fromXDegrees;
        this.toXDegrees = toXDegrees;
        this.fromYDegrees = fromYDegrees;
        this.toYDegrees = toYDegrees;
        this.fromZDegrees = fromZDegrees;
        this.toZDegrees = toZDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On a repeat the fraction drops, say from 0.98 to 0.02, which clears halfPassed so the
        // next half pass swaps the face again.
        if (interpolatedTime < lastTime) {
            halfPassed = false;
        }
        lastTime = interpolatedTime;
        // Linear interpolation: with Y going from 0 to 180, a fraction of 0.25 gives 45 degrees.
        float xDegrees = fromXDegrees + (toXDegrees - fromXDegrees) * interpolatedTime;
        float yDegrees = fromYDegrees + (toYDegrees - fromYDegrees) * interpolatedTime;
        float zDegrees = fromZDegrees + (toZDegrees - fromZDegrees) * interpolatedTime;
        // With Y from 0 to 180, at 0.5 the angle is 90, shifted to -90, so the view is still
        // edge-on at the swap; at 1.0 it becomes 180 - 180 = 0 and the new face ends facing the
        // viewer.
        if (interpolatedTime >= 0.5f) {
            if (!halfPassed) {
                halfPassed = true;
                showingTo = !showingTo;
                imageView.setImageResource(showingTo ? toDrawable : fromDrawable);
            }
            // the other face is seen from the front, not mirrored
            xDegrees -= toXDegrees - fromXDegrees;
            yDegrees -= toYDegrees - fromYDegrees;
            zDegrees -= toZDegrees - fromZDegrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotations from piling onto the previous frame's.
        camera.save();
        camera.rotateX(xDegrees);
        camera.rotateY(yDegrees);
        camera.rotateZ(zDegrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin before the rotation and back after makes the image turn
        // about its centre rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
