/*
 * Gallery widget that shifts every unselected child along the camera's y axis and leaves the
 * selected child in place. Each constructor enables static transformations, which makes the
 * Gallery ask getChildStaticTransformation for each child it draws. That method resets the
 * Transformation to a matrix type and fills its matrix through applyCameraTransform. The shared
 * Camera is saved and restored around each use, so one child's translation does not carry into the
 * next.
 */
package com.nornevik.tv.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery展示效果类
 */
public class ScaleGallery extends Gallery {
    private final Camera camera = new Camera();

    public ScaleGallery(Context c) {
        super(c);
        setStaticTransformationsEnabled(true);
    }

    public ScaleGallery(Context c, AttributeSet attrs) {
        super(c, attrs);
        setStaticTransformationsEnabled(true);
    }

    public ScaleGallery(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    /**
     * Builds the camera matrix for a translation of offsetY and depth distance. It then pre- and
     * post-translates by half the child's layout width and height, so the camera works about the
     * child's centre rather than its top-left corner.
     */
    private void applyCameraTransform(View child, Transformation transformation,
            int offsetY, int distance) {
        camera.save();
        Matrix imageMatrix = transformation.getMatrix();
        int imageHeight = child.getLayoutParams().height;
        int imageWidth = child.getLayoutParams().width;
        // -18 shifts the child 18 units on the camera's y axis.
        camera.translate(0.0f, offsetY, distance);
        // A zero-degree rotation leaves the matrix as the translation alone.
        camera.rotateY(0.0f);
        camera.getMatrix(imageMatrix);
        imageMatrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
        imageMatrix.postTranslate((imageWidth / 2.0f), (imageHeight / 2.0f));
        camera.restore();
    }

    @Override protected boolean getChildStaticTransformation(View child,
            Transformation transformation) {
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        if (child.isSelected()) {
            applyCameraTransform(child, transformation, 0, 0);
        } else {
            applyCameraTransform(child, transformation, -18, 0);
        }
        // Returning true makes the Gallery apply the matrix to every child, selected or not.
        return true;
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
