/*
 * Click listener that starts the Intent held by its HomeScreenActivity.IntentClickListener
 * superclass, kept out of the recent-apps list. Any failure to start it is logged under the home
 * screen's log tag instead of propagating.
 */
package app.battery;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class LaunchClickListener extends HomeScreenActivity.IntentClickListener {

    private HomeScreenActivity screen;

    public LaunchClickListener(HomeScreenActivity screen, Intent intent) {
        // IntentClickListener is an inner class, so its constructor needs the enclosing
        // HomeScreenActivity given through this qualified super call.
        screen.super(intent);
        this.screen = screen;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        try {
            // This changes the stored intent itself, so the flag stays set for every later click.
            this.intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            screen.startActivity(this.intent);
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(screen), e.getMessage());
        }
    }
}
