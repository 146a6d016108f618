/*
 * Long-press handler for a home screen view: it sends the view's id to the activity's
 * handleLongClick only while admin mode is on.
 */
package app.battery;

import android.view.View;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class HomeLongClickListener implements View.OnLongClickListener
{
    private HomeScreenActivity activity;

    public HomeLongClickListener(HomeScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        if (EHS.getAdminMode())
        {
            this.activity.showAppToggleDialog(Integer.valueOf(view.getId()));
        }
        // Returning true consumes the long press even outside admin mode, so no click follows it.
        return true;
    }
}
