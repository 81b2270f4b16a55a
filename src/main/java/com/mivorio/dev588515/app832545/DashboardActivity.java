/*
 * Base activity for dashboard screens. It sets up the action bar or finds this screen's position
 * in the activity list, then shows and loads ads. It builds the options menu with a share action
 * and sends menu clicks to sharing, AppIdProvider, or the superclass, in that order. Subclasses
 * choose the action bar and content ad behaviour through the two abstract hooks.
 */
package com.mivorio.dev588515.app832545;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity
    extends MivorioRecyclerActivity
{
    private ImageView backgroundImage;

    /**
     * Position of this class in getActivityClasses(). It stays -1 when the action bar is hidden or
     * no entry matches.
     */
    int activityIndex = -1;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar())
        {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        else if (activityIndex == -1)
        {
            String[] activities = getActivityClasses();
            String actName = getClass().getName();
            // Names from getActivityClasses are matched against the full class name with the
            // package prefix added.
            String prefix = getPackageName() + ".";
            int index = -1;
            for (int i = 0, len = activities.length; i < len; i++)
            {
                String activityName = activities[i];
                if (actName.equals(prefix + activityName))
                {
                    index = i;
                    break;
                }
            }
            activityIndex = index;
        }

        if(hasContentAd())
        {
            // Casts the view with id contentAdLayout to LinearLayout, so subclasses with a content
            // ad need that view in their layout.
            AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }
        AdHelper.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the XML menu is inflated and is always shown on
        // the action bar.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareItem != null)
        {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops both drawables and the reference so the image data can be released with the
        // activity.
        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.share)
        {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }
        else if(!AppIdProvider.handleMenuItem(this, item))
        {
            if (super.onOptionsItemSelected(item))
            {
                return true;
            }
        }
        else
        {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean hasContentAd();
}
