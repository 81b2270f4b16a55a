/*
 * An ImageView that tints its drawable with a colour or colour state list read from the tint
 * attribute at construction. The colour for the current drawable state is applied as a colour
 * filter in SRC_IN mode, and it is applied again on state changes when the list is stateful.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
	private ColorStateList tint;
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadTint(context, attrs, 0);
	}

	public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		loadTint(context, attrs, defStyleAttr);
	}

	private void applyTint() {
		if (tint != null) {
			// Falls back to 0 when no entry in the list matches the current state.
			int color = tint.getColorForState(getDrawableState(), 0);

			setColorFilter(color, tintMode);
		}
	}

	private void loadTint(Context context, AttributeSet attrs, int defStyleAttr) {
		if (context == null)
			return;

		try {
			TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
					R.styleable.TintableImageView, defStyleAttr, 0);

			// A resource reference is resolved through AppCompatResources; an inline colour has no
			// id and is read directly.
			int tintId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
			if (tintId != 0) {
				tint = AppCompatResources.getColorStateList(context, tintId);
			} else {
				tint = a.getColorStateList(R.styleable.TintableImageView_tint);
			}

			a.recycle();

			applyTint();
		} catch (Resources.NotFoundException ignored) {
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if (tint != null) {
			// A list that is not stateful was already applied once in loadTint and never changes
			// with state.
			if (tint.isStateful()) {
				applyTint();
			}
		}
	}
}
