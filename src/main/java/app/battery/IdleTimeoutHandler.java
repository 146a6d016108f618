/*
 * Handler tied to the tools activity, where it schedules and removes the idle-timeout runnable.
 */
package app.battery;

import android.os.Handler;
import android.os.Message;

final class IdleTimeoutHandler extends Handler
{
    private ToolsActivity toolsActivity;

    IdleTimeoutHandler( ToolsActivity toolsActivity )
    {
        this.toolsActivity = toolsActivity;
    }

    /**
     * Posted runnables run straight from dispatch, so only plain messages reach this empty
     * override.
     */
    @Override
    public final void handleMessage( Message message )
    {
    }
}
