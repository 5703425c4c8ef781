/*
 * Base activity for the app's screens, where subclasses override the protected defaults below.
 * onCreate calls the subclass's setContentView first, then hides the action bar if
 * isToolbarEnabled is false and sets the up arrow from isParentReachable. A tap on that arrow
 * finishes the screen, and the same isParentReachable check decides whether onOptionsItemSelected
 * takes the home item or passes it on.
 */
package com.myapp.Autumn.WallpaperHD;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the screen's content view and its action bar, which
 * shows an up arrow when a parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * A parent is reachable when one of the activity's parent class names is a class of the app.
     */
    public static class ParentNavigation {
        public boolean isReachable(AndromoActivity activity, String style) {
            // Tries each name with Class.forName and returns true at the first that loads. The
            // default empty array from getParentClassNamesArray gives false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Not part of this app; try the next one.
                }
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass installs its layout here, and the action bar is read only after this call.
        setContentView();
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; then neither hiding
        // nor the up arrow applies.
        if (bar != null) {
            if (!isToolbarEnabled()) {
                bar.hide();
            }
            // Set even on a hidden bar, so the arrow already matches isParentReachable if the bar
            // is shown.
            bar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the parent screen, which lies below this one.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Returning true marks home as handled. When isParentReachable is false, home falls
            // through to the superclass.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each subclass must call one of the framework's setContentView overloads here, because
     * onCreate configures the action bar right after.
     */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Hook for screens that load an ad after their content.
     */
    public void onDelayedAdLoad() {
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Empty by default, so ParentNavigation.isReachable returns false unless a subclass lists
     * names.
     */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * False by default. Gallery98693_Content returns true, which turns on both the up arrow and
     * finish-on-up.
     */
    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }
}
