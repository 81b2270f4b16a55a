package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager; currentView caches the current page's view and page selection clears it.
 */
public class PhotoViewPager extends ViewPager {
	View currentView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
