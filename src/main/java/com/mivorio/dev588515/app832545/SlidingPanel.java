/*
 * A bottom panel that is opened or closed, with an optional slide whose length comes from the
 * animationDuration attribute. Opening pins the panel to the bottom of its RelativeLayout parent,
 * makes it visible, and can slide it up by its own height. Closing while on screen slides it down
 * and fades it, and the listener hides it only when that animation ends. Otherwise closing hides
 * it at once. open starts false, and a call that asks for the current state returns straight away.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {
	/**
	 * 300 ms here, but the constructor replaces it with the attribute value.
	 */
	private int animationDuration = 300;

	private boolean open;
	/**
	 * Loaded from R.anim.fade and added only to closing animations that slide.
	 */
	private Animation fadeAnimation = null;

	Animation.AnimationListener
		hideAnimationListener = new Animation.AnimationListener() {
		@Override
		public final void onAnimationEnd(Animation animation) {
			// Hiding only after the slide ends keeps the panel visible while it moves out.
			setVisibility(GONE);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {}

		@Override
		public final void onAnimationStart(Animation animation) {}
	};

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		open = false;

		TypedArray a =
				context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		// The duration in milliseconds, 300 when unset.
		animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, 300);
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	static class SavedState extends BaseSavedState {
		int savedValue;

		private SavedState(Parcel in) {
			super(in);
			// Read order must match the write order in writeToParcel: superclass state first, then
			// this int.
			savedValue = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedValue);
		}

		public static final Parcelable.Creator<SavedState>
				CREATOR
				= new Parcelable.Creator<SavedState>() {
			@Override
			public final SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public final SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	public final void setPanelOpen(boolean isOpen, boolean animate) {
		if (isOpen == open)
			return;

		Rect r = new Rect();
		// False when no part of the panel is on screen; a closing panel that is not visible is
		// then hidden without animating.
		boolean previouslyVisible = getLocalVisibleRect(r);

		TranslateAnimation slide = null;
		AnimationSet animationSet = new AnimationSet(true);

		open = isOpen;
		if (open) {
			RelativeLayout.LayoutParams
					lp
					= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setLayoutParams(lp);

			setVisibility(VISIBLE);

			if (animate) {
				// Starts one panel-height below its resting place; a panel that has never been
				// laid out has height 0, so it has nowhere to slide.
				slide = new TranslateAnimation(0, 0, getHeight(), 0);
			}
		} else {
			if (animate && previouslyVisible) {
				slide = new TranslateAnimation(0, 0, 0, getHeight());
				slide.setAnimationListener(hideAnimationListener);

				animationSet.addAnimation(fadeAnimation);
			} else {
				setVisibility(GONE);
			}
		}

		// slide stays null when animate is false or when closing an off-screen panel; the fade is
		// then never played either, because it is only added together with a slide.
		if (animate && slide != null) {
			animationSet.addAnimation(slide);

			// A duration set on an AnimationSet is applied to every child, so the fade and the
			// slide run for the same length of time.
			animationSet.setDuration(animationDuration);
			animationSet.setInterpolator(new AccelerateInterpolator(1));

			this.startAnimation(animationSet);
		}
	}
}
