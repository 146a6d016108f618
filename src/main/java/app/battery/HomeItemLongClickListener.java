/*
 * Long-press handler for home screen items: it sends the view's id to handleLongClick only in
 * admin mode.
 */
package app.battery;

import android.view.View;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class HomeItemLongClickListener implements View.OnLongClickListener
{
    private HomeScreenActivity activity;

    public HomeItemLongClickListener(HomeScreenActivity activity)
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
        // Always returns true, so the long press is consumed and no click follows.
        return true;
    }
}
