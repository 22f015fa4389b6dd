/*
 * ImageView that clips bitmap drawables to a rounded rectangle covering the whole view.
 * cornerRadius is in dp and is scaled by display density at draw time. A radius of zero or less,
 * or a drawable that is not a BitmapDrawable, falls back to plain ImageView drawing.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class RoundCornerNetworkImageView extends ImageView {

	private int cornerRadius = 0;

	public RoundCornerNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public RoundCornerNetworkImageView(Context context) {
		this(context, null);
	}

	public RoundCornerNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(int radius) {
		this.cornerRadius = radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		// Example: radius 8 at density 2.0 gives 16 px corner radii on both axes.
		float rx = cornerRadius * metrics.density;
		float ry = cornerRadius * metrics.density;
		if (drawable instanceof BitmapDrawable && cornerRadius > 0) {
			Paint paint = ((BitmapDrawable) drawable).getPaint();
			RectF rectF = new RectF(0, 0, getWidth(), getHeight());
			// Drawing into an offscreen layer lets SRC_IN composite against the rounded mask
			// alone, not against whatever lies beneath the view.
			int saveCount = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, rx, ry, paint);

			Xfermode xfermodeTemp = paint.getXfermode();
			// SRC_IN keeps the bitmap's pixels only where the black rounded rectangle was drawn.
			// The drawable's own paint is borrowed here, so its previous xfermode is restored once
			// drawing is done.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			super.onDraw(canvas);
			paint.setXfermode(xfermodeTemp);
			canvas.restoreToCount(saveCount);
		}
		else {
			super.onDraw(canvas);
		}
	}

}
