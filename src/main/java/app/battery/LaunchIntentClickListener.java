/*
 * Click handler that starts the intent held by its base listener from the home screen activity,
 * marked so the started task stays out of the recent apps list.
 */
package app.battery;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class LaunchIntentClickListener extends HomeScreenActivity.IntentClickListener
{
    private HomeScreenActivity activity;

    public LaunchIntentClickListener(HomeScreenActivity activity, Intent intent)
    {
        // The qualified super call is needed because IntentClickListener is an inner class of
        // HomeScreenActivity and must have an enclosing instance.
        activity.super(intent);
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            // The flag is added to the stored intent itself, so it stays set for later clicks too.
            this.intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.activity.startActivity(this.intent);
        }
        catch (Exception e)
        {
            // A failed start, such as when no activity matches, is only logged and the click has
            // no visible effect.
            Log.d(HomeScreenActivity.getLogTag(this.activity), e.getMessage());
        }
    }
}
