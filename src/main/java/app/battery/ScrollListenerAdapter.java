/*
 * Forwards list scroll events to the owning settings activity so that scrolling counts as user
 * activity and restarts its inactivity timer; state changes are ignored.
 */
package app.battery;

import android.widget.AbsListView;

final class ScrollListenerAdapter implements AbsListView.OnScrollListener {

    private EhsSettingsActivity owner;

    ScrollListenerAdapter(EhsSettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.owner.restartInactivityTimer();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
