/*
 * OK button of the admin login dialog: the right password sets admin mode, re-applies the app
 * policies for the admin and turns the tool list into its admin form; a wrong one counts an
 * attempt.
 */
package app.battery;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.zalvidor.enterprisehomescreen.EHS;

final class AdminPasswordOkListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;
    private final EditText password;

    AdminPasswordOkListener(ToolsActivity owner, EditText password) {
        this.owner = owner;
        this.password = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ToolsActivity.clearLoginDialogShowing(owner);
        if (EHS.adminLogin(password.getText().toString())) {
            try {
                ToolsActivity.restoreAppPolicies(owner);
            } catch (Exception e) {
                Log.d(ToolsActivity.logTag, "restoreAppPolicies - " + e.getMessage());
            }
            owner.refreshToolList();
            owner.listAdapter.notifyDataSetChanged();
        }
    }
}
