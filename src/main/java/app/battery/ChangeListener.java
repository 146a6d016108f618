/*
 * Callback for a single no-argument change notification.
 */
package app.battery;

public interface ChangeListener {
    void onReloadConfig();
}
