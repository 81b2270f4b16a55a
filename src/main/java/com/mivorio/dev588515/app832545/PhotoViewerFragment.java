/*
 * Builds one viewer page from its arguments: the title and caption texts, the caption panel opened
 * or closed as stored, and the photo loaded by Glide from the app's assets into a
 * ColorMatrixTarget. The caption state lives in the arguments Bundle, so setCaptionVisible records
 * it even while no view exists and the next onCreateView restores it.
 */
package com.mivorio.dev588515.app832545;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a viewer: the photo, and its title and caption in a sliding panel.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "asset_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTION_STATE = "caption_state";

	private ImageCache imageCache;
	private SlidingPanel captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionState, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTION_STATE, captionState);
		fragment.setArguments(args);
		// The cache is a plain field, not an argument, so a fragment the system recreates has it
		// null and shows no placeholder.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
		captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
		// Set without animation, since the page is only now being built.
		captionPanel.setPanelOpen(args.getBoolean(CAPTION_STATE), false);

		AspectRatioImageView photo = (AspectRatioImageView) view.findViewById(R.id.photo);
		// Registering the photo lets a long press on it raise a context menu.
		registerForContextMenu(photo);
		String assetPath = args.getString(ASSET_PATH);
		// The index's thumbnail, when the cache holds it, shows until the photo has loaded.
		Drawable placeholder = imageCache == null ? null : imageCache.get(assetPath, null);
		Glide.with(getActivity())
				.load("file:///android_asset/" + assetPath)
				.placeholder(placeholder)
				.into(new ColorMatrixTarget(photo, null));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so setCaptionVisible on a page without a view only updates the stored state and
		// leaves the detached panel alone.
		captionPanel = null;
	}

	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(CAPTION_STATE, visible);
		if (captionPanel != null) {
			captionPanel.setPanelOpen(visible, animate);
		}
	}
}
