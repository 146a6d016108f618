/*
 * Opened by the home screen while the configuration's signature does not verify and no admin is
 * logged in. It shows the lock-down error and a password entry; the admin password logs the admin
 * in and closes it, a wrong one counts an attempt and clears the entry. Once the attempts are used
 * up, as the Tools login counts them, no password is taken.
 */
package app.battery;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.R;

public class AdminLoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.admin_login);

        TextView error = new TextView(this);
        error.setText(EHS.lockDownError);
        TextView prompt = new TextView(this);
        prompt.setText(R.string.admin_passwd_dlg_msg);
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(this);
        login.setText(android.R.string.ok);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Tools login's rule: no password is taken once the attempts are used up.
                if (EHS.isAdminLocked() || EHS.isMaxAttemptsExhausted()) {
                    boolean invalid = EHS.isMaxAttemptsExhausted();
                    new AlertDialog.Builder(AdminLoginActivity.this)
                            .setTitle(R.string.login_attempts_exceeded_dlg_title)
                            .setMessage(invalid ? R.string.login_attempts_invalid_dlg_msg : R.string.login_attempts_exceeded_dlg_msg)
                            .setPositiveButton(android.R.string.ok, null).show();
                    EHS.logStatus(getString(invalid ? R.string.ehs_admin_max_attempts_invalid : R.string.ehs_admin_max_attempts_exceeded));
                    password.setText("");
                } else if (EHS.adminLogin(password.getText().toString())) {
                    finish();
                } else {
                    password.setText("");
                }
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(error);
        layout.addView(prompt);
        layout.addView(password);
        layout.addView(login);
        setContentView(layout);
    }
}
