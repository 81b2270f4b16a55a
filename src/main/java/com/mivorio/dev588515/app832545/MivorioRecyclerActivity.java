/*
 * Fills the dashboard grid from a string array of activity names. Each name is resolved against
 * this package to a component whose manifest label becomes the entry text, and a tap starts that
 * component through ActivityLauncher. onCreate also picks where the consent flow begins: with
 * eu_country already stored it goes straight to the consent check, otherwise a country lookup runs
 * first.
 */
package com.mivorio.dev588515.app832545;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid of the screens in getActivityClasses(), each with its activity's label; a tap opens it.
 * As the first screen it also starts the EU consent check.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
	/**
	 * Shared by all instances; asked about the network "none" it answers false, so loadAds never
	 * reaches AdHelper.
	 */
	private static final AdController adController = new AdController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));

		// A stored eu_country skips the network; otherwise GeoLookup fetches the country and
		// ConsentCallback receives the answer.
		if (PreferenceManager.getDefaultSharedPreferences(this).contains("eu_country")) {
			ConsentHelper.checkConsent(this);
		} else {
			GeoLookup.lookup(this, new ConsentCallback(this));
		}
	}

	@Override
	protected String getScreenTitle() {
		return "Dashboard";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	protected boolean isAdEnabled() {
		return adController.isEnabled(this, "none");
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.dashboard_main);
	}

	@Override
	protected boolean isNavigationEnabled() {
		return false;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	private final class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {
		private final String[] activityNames;

		EntryAdapter(String[] activityNames) {
			this.activityNames = activityNames;
		}

		@Override
		public int getItemCount() {
			return activityNames.length;
		}

		@Override
		public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new EntryHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.dashboard_entry, parent, false));
		}

		@Override
		public void onBindViewHolder(EntryHolder holder, int position) {
			// Entries are simple class names, so "Gallery205311" becomes the package name plus
			// ".Gallery205311"; getPackageName gives the app's package, not the Java package.
			ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
					getPackageName() + "." + activityNames[position]);
			// Kept on the holder because the click listener, set once in the constructor, must
			// open whichever entry the holder is bound to now.
			holder.component = component;
			try {
				holder.label.setText(getPackageManager().getActivityInfo(component, 0)
						.loadLabel(getPackageManager()));
			} catch (PackageManager.NameNotFoundException e) {
				// A name with no matching manifest activity shows the raw array entry instead of
				// failing the bind.
				holder.label.setText(activityNames[position]);
			}
		}
	}

	private final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final TextView label;
		ComponentName component;

		EntryHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.label);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
		}
	}
}
