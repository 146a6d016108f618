/*
 * Opened by the home screen while the configuration's signature does not verify and no admin is
 * logged in. It shows the lock-down error and a password entry; the admin password logs the admin
 * in and closes it, a wrong one counts an attempt and clears the entry.
 */
package app.battery;

import android.app.Activity;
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
                if (EHS.adminLogin(password.getText().toString())) {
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
