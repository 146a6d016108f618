/*
 * Long-press handler that passes the pressed view's id to HomeScreenActivity.handleLongClick, but
 * only while EHS reports admin mode.
 */
package app.battery;

import android.view.View;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    private HomeScreenActivity activity;
    public ItemLongClickListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (EHS.getAdminMode()) {
            activity.showAppToggleDialog(Integer.valueOf(view.getId()));
        }

        // Returns true even outside admin mode, so every long press is consumed.
        return true;
    }
}
