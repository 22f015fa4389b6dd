/*
 * Small working replacement for the ScalableVideoView library, which is not served: a TextureView
 * base that fits the video into the view as a ScalableType says. The subclass owns the player, the
 * surface it renders to and the chosen type; this class turns a video size into the view's
 * transform (scaleVideoSize).
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public abstract class ScalableVideo extends TextureView {
    /** The surface the player renders to; set by the subclass once the texture is available. */
    protected Surface videoSurface;

    public ScalableVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setScalableType(ScalableType scalableType);

    /** The type scaleVideoSize applies. */
    protected abstract ScalableType getScalableType();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isPlaying();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the fit when the view is resized; a subclass without a video yet reports 0 or
        // throws, and then there is nothing to fit.
        try {
            scaleVideoSize(getVideoWidth(), getVideoHeight());
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Sets the transform that shows a video of the given size as getScalableType() says. A zero
     * size, or a view not laid out yet, leaves the transform as it is.
     */
    public void scaleVideoSize(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        ScalableType type = getScalableType();
        if (type == null || type == ScalableType.NONE) {
            setTransform(null);
            return;
        }
        float fitScale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        float cropScale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
        float scale;
        float alignX;
        float alignY;
        switch (type) {
            case FIT_XY:
                setTransform(null);
                return;
            case FIT_START:
                scale = fitScale; alignX = 0f; alignY = 0f;
                break;
            case FIT_CENTER:
                scale = fitScale; alignX = 0.5f; alignY = 0.5f;
                break;
            case FIT_END:
                scale = fitScale; alignX = 1f; alignY = 1f;
                break;
            case START_INSIDE:
                scale = Math.min(1f, fitScale); alignX = 0f; alignY = 0f;
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, fitScale); alignX = 0.5f; alignY = 0.5f;
                break;
            case END_INSIDE:
                scale = Math.min(1f, fitScale); alignX = 1f; alignY = 1f;
                break;
            default: {
                // LEFT_TOP .. RIGHT_BOTTOM keep the video's own size; the *_CROP forms fill the
                // view and cut off what sticks out. Both are placed by the name's position.
                String name = type.name();
                scale = name.endsWith("_CROP") ? cropScale : 1f;
                alignX = name.startsWith("LEFT") ? 0f : name.startsWith("RIGHT") ? 1f : 0.5f;
                String vertical = name.replace("_CROP", "");
                alignY = vertical.endsWith("TOP") ? 0f : vertical.endsWith("BOTTOM") ? 1f : 0.5f;
                break;
            }
        }
        float shownWidth = videoWidth * scale;
        float shownHeight = videoHeight * scale;
        // The texture is stretched over the whole view, so the matrix maps that stretch to the
        // wanted size and then moves the picture into place.
        Matrix matrix = new Matrix();
        matrix.setScale(shownWidth / viewWidth, shownHeight / viewHeight);
        matrix.postTranslate((viewWidth - shownWidth) * alignX, (viewHeight - shownHeight) * alignY);
        setTransform(matrix);
    }
}
