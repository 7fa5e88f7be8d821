/*
 * Lets a user ask the server to reset their password by email. A click on the send button checks
 * connectivity and then that the email field is not blank. sendResetRequest then sends a
 * "forgot_pass" request through ResultStatusTask. Its callback shows a loading dialog when the
 * request starts, dismisses it on the reply, and shows either the server's message or a generic
 * connection error.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.news.callback.TextCallback;
import app.news.task.ResultStatusTask;

import com.torrotec.utils.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity {
    private AppHelper appHelper;
    private EditText emailInput;
    private Button sendButton;
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        Toolbar toolbar = findViewById(R.id.toolbar_forgostpass);
        appHelper = new AppHelper(this);
        appHelper.applyWindowStyle(getWindow());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        ImageView mail = findViewById(R.id.iv);
        // Tints the mail icon with the primary colour.
        mail.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        TextView desc = findViewById(R.id.tv);
        sendButton = findViewById(R.id.button_forgot_send);
        emailInput = findViewById(R.id.et_forgot_email);
        desc.setTypeface(desc.getTypeface(), Typeface.BOLD);
        // The button gets a rounded background in the primary colour, with bold text.
        sendButton.setBackground(appHelper.getRoundedBackground(getResources().getColor(R.color.primary)));
        sendButton.setTypeface(sendButton.getTypeface(), Typeface.BOLD);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the field, so an offline user sees the internet
                // error even with an empty email.
                if (appHelper.isNetworkAvailable()) {
                    // The text is trimmed only for this check; the request sends the text exactly
                    // as typed.
                    if (!emailInput.getText().toString().trim().isEmpty()) {
                        sendResetRequest();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void sendResetRequest() {
        TextCallback callback = new TextCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String status, String msg) {

                // The dialog is dismissed on every reply, whether or not it succeeded.
                progressDialog.dismiss();

                // On result "1" the server's msg is shown whatever the status value; any other
                // result shows the generic connection error.
                if (result.equals("1")) {
                    Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Sends page 0 with the email in its slot and all other string parameters blank.
        ResultStatusTask resetTask = new ResultStatusTask(callback, appHelper.buildRequest("forgot_pass", 0, "", "", "", "", "", "", emailInput.getText().toString(), "", "", "", "", "", null, null));
        resetTask.execute();
    }
}
