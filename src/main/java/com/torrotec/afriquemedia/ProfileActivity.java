/*
 * Lets the logged-in user view and edit their profile. onCreate fills the fields from the cached
 * AppConfig.currentUser first, then loadProfile asks the server and redraws on success. Save runs
 * validateForm, then sends the fields, the typed password and any photo picked through the
 * chooser. onActivityResult keeps the picked photo in imageUri. A successful save copies name,
 * email and phone into currentUser and SessionManager.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.news.callback.TextCallback;
import app.news.model.User;
import app.news.task.ProfileImageTask;
import app.news.task.UserProfileTask;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.SessionManager;

import java.io.File;

/**
 * The logged-in user's profile: UserProfileTask loads it (user_profile) into AppConfig.currentUser,
 * ProfileImageTask saves the edits (edit_profile, with an optional new photo and password). Logout
 * forgets the user.
 */
public class ProfileActivity extends AppCompatActivity {

    private AppHelper helper;
    private SessionManager sessionManager;
    private EditText nameField, emailField, passwordField, phoneField;
    private RoundedImageView photoView;
    private ProgressDialog progressDialog;
    /**
     * Null until a photo is picked; cleared after a successful save so the same photo is not sent
     * again.
     */
    private Uri imageUri;
    /**
     * Matched in onActivityResult to recognise the image chooser's result.
     */
    private int imageRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        helper = new AppHelper(this);
        helper.applyWindowStyle(getWindow());
        sessionManager = new SessionManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar_profile);
        toolbar.setTitle(getString(R.string.accounts_profile));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        photoView = findViewById(R.id.iv_profile);
        nameField = findViewById(R.id.et_profile_name);
        emailField = findViewById(R.id.et_profile_email);
        passwordField = findViewById(R.id.et_profile_password);
        phoneField = findViewById(R.id.et_profile_phone);
        Button saveButton = findViewById(R.id.button_profile_save);
        Button logoutButton = findViewById(R.id.button_profile_logout);

        saveButton.setBackground(helper.getRoundedBackground(getResources().getColor(R.color.primary)));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the chooser is not opened; only a toast explains why.
                if (helper.hasStoragePermission()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), imageRequestCode);
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    saveProfile();
                }
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo value "null" is plain text; since showUser loads only values starting
                // with "http", no photo would load for it.
                AppConfig.currentUser = new User("", "", "", "", "null", "", "");
                AppConfig.isLoggedIn = false;
                // The saved session is cleared as well, so the logout is not limited to memory.
                sessionManager.setUser(null);
                // Finishing returns to the screen that opened the profile.
                finish();
            }
        });

        // Cached values show at once, even offline; loadProfile then refreshes them when the
        // network is available.
        showUser();
        loadProfile();
    }

    /**
     * The fields from AppConfig.currentUser (user id, name, email, phone, photo in its layout).
     */
    private void showUser() {
        User user = AppConfig.currentUser;
        nameField.setText(user.getUserName());
        emailField.setText(user.getEmail());
        phoneField.setText(user.getPhone());
        // Only a value starting with "http" is loaded; any other value leaves the view's current
        // image in place.
        if (user.getProfileImage() != null && user.getProfileImage().startsWith("http")) {
            Picasso.get().load(user.getProfileImage()).placeholder(R.drawable.placeholder_news).into(photoView);
        }
    }

    private void loadProfile() {
        if (!helper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            return;
        }
        new UserProfileTask(new TextCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String status, String message) {
                progressDialog.dismiss();
                // Both the task's result and the server status must be "1". Then the refreshed
                // currentUser is saved to the session and shown again.
                if (result.equals("1") && status.equals("1")) {
                    sessionManager.setUser(AppConfig.currentUser);
                    showUser();
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                }
            }
        }, helper.buildRequest("user_profile", 0, "", "", "", "", "", "", "", "", "", "",
                AppConfig.currentUser.getId(), "", null, null)).execute();
    }

    /**
     * Name, email and phone are required; the password only when it is to change.
     */
    private boolean validateForm() {
        // Checks run in order (name, empty email, malformed email, password, phone), and only the
        // first failure is marked.
        String email = emailField.getText().toString().trim();
        EditText focusView = null;
        if (nameField.getText().toString().trim().isEmpty()) {
            nameField.setError(getString(R.string.enter_name));
            focusView = nameField;
        } else if (email.isEmpty()) {
            emailField.setError(getString(R.string.enter_email));
            focusView = emailField;
        } else if (!email.contains("@") || email.contains(" ")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
        } else if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getString(R.string.pass_end_space));
            focusView = passwordField;
        } else if (phoneField.getText().toString().trim().isEmpty()) {
            phoneField.setError(getString(R.string.enter_phone));
            focusView = phoneField;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    private void saveProfile() {
        if (!helper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured in final locals, so the callback stores exactly the values that were sent, even
        // if the fields change while the request runs.
        final String name = nameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String phone = phoneField.getText().toString().trim();
        File image = null;
        if (imageUri != null) {
            // The file is built from a path the helper derives from the picked Uri. With no pick,
            // null is sent as the image.
            image = new File(helper.getPathFromUri(imageUri));
        }
        new ProfileImageTask(new TextCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String status, String message) {
                progressDialog.dismiss();
                // A failed request gets the generic connection message and leaves the local user
                // unchanged.
                if (!result.equals("1")) {
                    Toast.makeText(ProfileActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's message is shown whether or not it accepted the changes.
                Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                if (status.equals("1")) {
                    // ProfileImageTask has stored the photo; the rest as sent.
                    AppConfig.currentUser.setUserName(name);
                    AppConfig.currentUser.setEmail(email);
                    AppConfig.currentUser.setPhone(phone);
                    sessionManager.setUser(AppConfig.currentUser);
                    // The password field and picked photo are cleared only on success, so a later
                    // save does not resend them.
                    passwordField.setText("");
                    imageUri = null;
                }
            }
        }, helper.buildRequest("edit_profile", 0, "", "", "", "", "", "", email, passwordField.getText().toString(),
                name, phone, AppConfig.currentUser.getId(), "", image, null)).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the previously chosen photo, if any, in
        // place.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            // This only previews the photo; nothing is uploaded until save.
            photoView.setImageURI(imageUri);
        }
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
