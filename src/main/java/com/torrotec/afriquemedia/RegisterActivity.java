/*
 * Collects a new account's name, email, password, phone and an optional photo, checks them on the
 * device, and sends them to the server as a "user_register" request. The register button runs
 * validateForm, and register starts a RegisterTask only when it passes. The listener's onStart
 * shows the progress dialog, and onResult dismisses it before acting on the two result flags. The
 * photo comes from a system chooser: the picked URI is kept in imageUri and turned into a File
 * only when the request is sent. When both flags are "1", the user goes to LoginActivity and this
 * screen closes.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.news.callback.RegisterListener;
import app.news.task.RegisterTask;

import cn.refactor.library.SmoothCheckBox;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.SessionManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

public class RegisterActivity extends AppCompatActivity {

    TextView signInLink, termsText;
    Button registerButton;
    EditText nameField, emailField, passwordField, confirmPasswordField, phoneField;
    ProgressDialog progressDialog;
    SmoothCheckBox termsCheckBox;
    private RelativeLayout termsLayout;
    RoundedImageView photoView;
    /**
     * Set only by onActivityResult when a picked image comes back. It stays null when no photo was
     * chosen, and then the request carries a null image.
     */
    Uri imageUri;

    /**
     * Request code shared by pickImage and onActivityResult; results that carry any other code are
     * ignored.
     */
    int imageRequestCode = 1;

    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }

    AppHelper helper;

    private void register() {
        // Without a network no task is created, the user only sees a toast, and the form keeps
        // what was typed.
        if (helper.isNetworkAvailable()) {

            File image = null;

            if (imageUri != null) {
                // The helper converts the content URI to a filesystem path so the task gets a File
                // to send.
                image = new File(helper.getPathFromUri(imageUri));
            }

            // The form values go into the request as typed: name, email, phone and password are
            // not trimmed, and image may be null.
            new RegisterTask(new RegisterListener() {
                @Override
                public void onResult(String success, String suc, String message, String userId, String userName, String userEmail, String userPassword, String userPhone, String userImage, Boolean active) {
                    // Dismissed first on every result, so the dialog never stays up whatever the
                    // outcome.
                    progressDialog.dismiss();

                    // A success value other than "1" is treated as a server or connection failure,
                    // and the server message is not shown.
                    if (success.equals("1")) {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                        // The account counts as created only when suc is also "1"; any other value
                        // keeps the user on this screen with the message on the email field.
                        if (suc.equals("1")) {
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            // CLEAR_TOP closes the activities above an existing LoginActivity in
                            // the task instead of stacking another copy. finish then drops this
                            // screen, so Back does not return to the form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("from", "");
                            startActivity(intent);

                            finish();
                        } else {
                            // registration refused: show the server message on the email field
                            emailField.setError(message);
                            emailField.requestFocus();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, helper.buildRequest("user_register", 0, "", "", "", "", "", "", emailField.getText().toString(), passwordField.getText().toString()
                    , nameField.getText().toString(), phoneField.getText().toString(), "", "", image, null)).execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields from top to bottom and stops at the first problem, so each press shows
     * only one error; an empty name and a bad email flag just the name. Every branch except the
     * terms check sets an inline error and moves focus to that field. The terms case only shows a
     * toast and returns false.
     */
    private Boolean validateForm() {

        EditText focusView = null;

        if (nameField.getText().toString().trim().isEmpty()) {
            nameField.setError(getResources().getString(R.string.enter_name));
            focusView = nameField;
        } else if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError(getResources().getString(R.string.enter_email));
            focusView = emailField;
        } else if (!isValidEmail(emailField.getText().toString())) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
        } else if (passwordField.getText().toString().isEmpty()) {
            passwordField.setError(getResources().getString(R.string.enter_password));
            focusView = passwordField;
        } else if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getResources().getString(R.string.pass_end_space));
            focusView = passwordField;
        } else if (confirmPasswordField.getText().toString().isEmpty()) {
            confirmPasswordField.setError(getResources().getString(R.string.enter_cpassword));
            focusView = confirmPasswordField;
        } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError(getResources().getString(R.string.pass_nomatch));
            focusView = confirmPasswordField;
        } else if (phoneField.getText().toString().trim().isEmpty()) {
            phoneField.setError(getResources().getString(R.string.enter_phone));
            focusView = phoneField;
        } else if (!termsCheckBox.isChecked()) {
            Toast.makeText(RegisterActivity.this, getString(R.string.accept_terms), Toast.LENGTH_SHORT).show();
            return false;
        }

        // focusView stays null only when every check passed, and that is what makes the form
        // valid.
        if (focusView != null) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), imageRequestCode);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with ViewPump so that view inflation on this screen passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and empty results are ignored, which leaves any
        // earlier photo in place.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            imageUri = data.getData();
            photoView.setImageURI(imageUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        SessionManager sessionManager = new SessionManager(this);

        helper = new AppHelper(this);
        helper.applyWindowStyle(getWindow());

        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.registering));
        // Not cancelable, so it blocks the form until the RegisterTask listener dismisses it in
        // onResult.
        progressDialog.setCancelable(false);

        termsLayout = findViewById(R.id.rl_regis_terms);
        signInLink = findViewById(R.id.tv_regis_signin);
        termsCheckBox = findViewById(R.id.cb_regis_terms);
        termsText = findViewById(R.id.tv_regis_terms);
        registerButton = findViewById(R.id.button_register);
        nameField = findViewById(R.id.et_regis_name);
        emailField = findViewById(R.id.et_regis_email);
        passwordField = findViewById(R.id.et_regis_password);
        confirmPasswordField = findViewById(R.id.et_regis_cpassword);
        phoneField = findViewById(R.id.et_regis_phone);
        photoView = findViewById(R.id.iv_register);

        registerButton.setBackground(helper.getRoundedBackground(getResources().getColor(R.color.primary)));

        TextView tv = findViewById(R.id.tv);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        signInLink.setTypeface(signInLink.getTypeface(), Typeface.BOLD);
        registerButton.setTypeface(registerButton.getTypeface(), Typeface.BOLD);

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the terms row flips the checkbox that validateForm reads.
                termsCheckBox.setChecked(!termsCheckBox.isChecked(), true);
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, TermsOfUseActivity.class);
                intent.putExtra("isprivacy", false);
                startActivity(intent);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the picker does not open and a toast says why; the
                // permission is not requested here.
                if (helper.hasStoragePermission()) {
                    pickImage();
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    register();
                }
            }
        });

        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to whatever activity opened it, instead of
                // starting a new login screen.
                finish();
            }
        });
    }
}
