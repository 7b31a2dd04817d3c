/*
 * This screen signs in with an e-mail address and a password, filling in the last address that
 * EmailLoginHelper saved. The login button checks both fields and then hands them to
 * EmailLoginHelper.loginWithEmail, with this activity as the listener. When the result arrives,
 * the screen closes with RESULT_OK on success; on failure it shows the error code and lets the
 * user try again.
 */
package com.ss.android.application.social.account.client.email.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.application.social.account.business.view.BaseAccountActivity;
import com.ss.android.application.social.auth.EmailLoginHelper;
import com.ss.android.article.mynews.br.R;

/**
 * Signs in with an e-mail address and a password: the last address used is filled in; the screen
 * closes once the login succeeded and shows the error code when it failed.
 */
public class EmailLoginActivity extends BaseAccountActivity implements EmailLoginView.LoginListener {
    private EditText emailInput;
    private EditText passwordInput;
    private TextView errorText;
    private View loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.email_login_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);
        errorText = findViewById(R.id.email_login_error);
        loginButton = findViewById(R.id.email_login_button);
        String latest = EmailLoginHelper.INSTANCE.getLatestEmail();
        if (latest != null) {
            emailInput.setText(latest);
        }
        loginButton.setOnClickListener(v -> login());
    }

    /**
     * The e-mail address is trimmed but the password is not, so spaces in a password count.
     */
    void login() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            errorText.setText(R.string.email_login_missing_input);
            return;
        }
        errorText.setText(null);
        // Stays disabled until onLoginResult, so a second tap cannot start another login.
        loginButton.setEnabled(false);
        // The address is saved before the result is known, so even an address that fails is
        // offered next time.
        EmailLoginHelper.INSTANCE.saveLatestEmail(email);
        EmailLoginHelper.INSTANCE.loginWithEmail(this, email, password, this);
    }

    @Override
    public void onLoginResult(final boolean success, final int errorCode) {
        // The result arrives on the login thread, so the views are only touched on the UI thread,
        // and nothing happens once isAlive() is false.
        runOnUiThread(() -> {
            if (!isAlive()) {
                return;
            }
            if (success) {
                setResult(RESULT_OK);
                finish();
            } else {
                loginButton.setEnabled(true);
                errorText.setText(getString(R.string.email_login_failed, errorCode));
            }
        });
    }
}
