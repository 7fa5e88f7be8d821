/*
 * Signs a user in. The login button runs validateForm and, only if that passes, login. login
 * checks the network and sends the email and password through RegisterTask, whose callback
 * dismisses the progress dialog and then shows one of several outcomes: a connection error, the
 * server's refusal on the password field, an inactive-account notice, or a stored user. The
 * forgot-password and register links only open those screens.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.news.callback.RegisterListener;
import app.news.model.User;
import app.news.task.RegisterTask;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.SessionManager;

/**
 * Login: the email and password are checked on the form, then by the server (user_login, which
 * answers as user_register does). The user is kept in AppConfig.currentUser (and
 * AppConfig.isLoggedIn) and in SessionManager. Extra "from": "app" returns to the screen that
 * opened login; anything else goes on to the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    private AppHelper helper;
    private SessionManager sessionManager;
    private EditText emailField, passwordField;
    private ProgressDialog progressDialog;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Null when the extra is absent; the later "app".equals(from) then treats it as not "app",
        // so login goes on to the main screen.
        from = getIntent().getStringExtra("from");
        helper = new AppHelper(this);
        helper.applyWindowStyle(getWindow());
        sessionManager = new SessionManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar_login);
        toolbar.setTitle(getString(R.string.login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the dialog stays until the task's callback dismisses it.
        progressDialog.setCancelable(false);

        emailField = findViewById(R.id.et_login_email);
        passwordField = findViewById(R.id.et_login_password);
        Button loginButton = findViewById(R.id.button_login);
        TextView forgotLink = findViewById(R.id.tv_login_forgot);
        TextView registerLink = findViewById(R.id.tv_login_register);

        loginButton.setBackground(helper.getRoundedBackground(getResources().getColor(R.color.primary)));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    login();
                }
            }
        });
        forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    /**
     * The first empty or malformed field gets the error and the focus.
     */
    private boolean validateForm() {
        // The email is trimmed before it is checked and sent, but the password is used as typed,
        // so its spaces count.
        String email = emailField.getText().toString().trim();
        EditText focusView = null;
        if (email.isEmpty()) {
            emailField.setError(getString(R.string.enter_email));
            focusView = emailField;
        } else if (!email.contains("@") || email.contains(" ")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
        } else if (passwordField.getText().toString().isEmpty()) {
            passwordField.setError(getString(R.string.enter_password));
            focusView = passwordField;
        }
        // Only the first failing check sets an error, in this order: empty email, malformed email,
        // empty password.
        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    private void login() {
        // Offline, no request is sent and no progress dialog appears; only the toast shows.
        if (!helper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            return;
        }
        new RegisterTask(new RegisterListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String success, String suc, String message, String userId, String userName, String userEmail, String userPassword, String userPhone, String userImage, Boolean active) {
                progressDialog.dismiss();
                // Any first flag other than "1" gets the generic connection message rather than
                // the server's text.
                if (!success.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                } else if (!suc.equals("1")) {
                    // refused (wrong email or password): the server's message on the password field
                    passwordField.setError(message);
                    passwordField.requestFocus();
                } else if (!active) {
                    Toast.makeText(LoginActivity.this, getString(R.string.accounts_account_inactive), Toast.LENGTH_SHORT).show();
                } else {
                    // The same layout UserProfileTask builds: user id, name, email, phone, photo.
                    AppConfig.currentUser = new User(userId, userName, userEmail, userPhone, userImage,
                            AppConfig.currentUser.getThumb(), AppConfig.currentUser.getThumb(), AppConfig.currentUser.getRead());
                    // The flag is set only after currentUser has been replaced, so code that
                    // checks it sees the new user.
                    AppConfig.isLoggedIn = true;
                    // The session is given the same User object now held in AppConfig.currentUser.
                    sessionManager.setUser(AppConfig.currentUser);
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    // With from "app" the activity only finishes, returning to whatever opened it.
                    // Otherwise MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which
                    // removes the activities above an existing MainActivity in the task.
                    if (!"app".equals(from)) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    // Runs on both branches, so the login screen never stays on the back stack
                    // after a successful login.
                    finish();
                }
            }
        }, helper.buildRequest("user_login", 0, "", "", "", "", "", "", emailField.getText().toString().trim(),
                passwordField.getText().toString(), "", "", "", "", null, null)).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
