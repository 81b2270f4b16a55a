/*
 * Puts drawables loaded by Glide into an ImageView and passes each one through a color filter
 * built from the current ColorMatrix, if one is set. onResourceReady may first wrap a still image
 * in a SquaringDrawable. It then filters the drawable, shows it, and keeps it so that onStart,
 * onStop and setColorMatrix can act on it later. setColorMatrix filters the kept drawable again
 * and shows it again. setDrawable filters any drawable that is handed to it directly.
 */
package com.mivorio.dev588515.app832545;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

/**
 * Glide target that filters each drawable through an optional ColorMatrix and keeps the last
 * loaded one for onStart() and onStop().
 */
public class ColorMatrixTarget
		extends ImageViewTarget<GlideDrawable> {
	/**
	 * Null means drawables are shown unfiltered.
	 */
	private ColorMatrix colorMatrix;
	/**
	 * Null until the first onResourceReady, so onStart, onStop and setColorMatrix do nothing
	 * before a load completes.
	 */
	private GlideDrawable animatable;
	/**
	 * Passed to setLoopCount on every drawable this target keeps; -1 is GlideDrawable's
	 * loop-forever value.
	 */
	private int loopCount = -1;

	public ColorMatrixTarget(ImageView view, ColorMatrix matrix) {
		super(view);

		colorMatrix = matrix;
	}

	@Override
	protected void setResource(GlideDrawable drawable) {
		view.setImageDrawable(drawable);
	}

	@Override
	public void onLoadStarted(Drawable drawable) {
		super.onLoadStarted(drawable);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable drawable) {
		super.onLoadFailed(e, drawable);
	}

	@Override
	public final void onStart() {
		if (animatable != null) {
			animatable.start();
		}
	}

	@Override
	public final void onStop() {
		if (animatable != null) {
			animatable.stop();
		}
	}

	public final void setColorMatrix(ColorMatrix matrix) {
		colorMatrix = matrix;

		// Setting a null matrix only stops future filtering; a filter already on the kept drawable
		// stays.
		if (animatable != null && colorMatrix != null) {
			ColorMatrixColorFilter
					filter
					= new ColorMatrixColorFilter(colorMatrix);

			// Mutating first keeps the filter off other drawables that share the same constant
			// state.
			animatable.mutate();
			animatable.setColorFilter(filter);

			animatable.setLoopCount(loopCount);

			// Shows the drawable again so the new filter is drawn.
			setResource(animatable);
		}
	}

	@Override
	public final void onLoadCleared(Drawable drawable) {
		super.onLoadCleared(drawable);
	}

	@Override
	public final void setDrawable(Drawable drawable) {
		if (colorMatrix != null) {
			ColorMatrixColorFilter
					filter
					= new ColorMatrixColorFilter(colorMatrix);

			drawable.mutate();
			drawable.setColorFilter(filter);
		}

		view.setImageDrawable(drawable);
	}

	@Override
	public void onResourceReady(GlideDrawable resource,
			GlideAnimation<? super GlideDrawable> animation) {
		GlideDrawable drawable = resource;
		if (!drawable.isAnimated()) {
			ImageView imageView = view;
			// If the view has not been laid out, its height is 0, so the ratio becomes Infinity or
			// NaN, the test below fails, and nothing is squared.
			float targetRatio = (float) imageView.getWidth() / imageView.getHeight();
			float sourceRatio =
					(float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

			// Square views showing nearly square images get a squared drawable
			if (Math.abs(targetRatio - 1.f) <= 0.05f &&
					Math.abs(sourceRatio - 1.f) <= 0.05f) {
				// Example: a 500x510 view gives a ratio of about 0.98, inside the 0.05 margin, so
				// with a 300x300 image the drawable is squared to 500.
				drawable = new SquaringDrawable(drawable, imageView.getWidth());
			}
		}

		if (drawable != null) {
			if (colorMatrix != null) {
				ColorMatrixColorFilter
						filter
						= new ColorMatrixColorFilter(colorMatrix);

				drawable.mutate();
				drawable.setColorFilter(filter);
			}
		}

		// The superclass either lets the animation draw the drawable or calls setResource.
		super.onResourceReady(drawable, animation);

		// Replaced by every ready resource, so onStart() and onStop() always act on the latest.
		animatable = drawable;
		animatable.setLoopCount(loopCount);
		animatable.start();
	}
}
