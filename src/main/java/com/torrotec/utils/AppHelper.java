package com.torrotec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.news.callback.ErrorCallback;
import app.news.model.NewsItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torrotec.afriquemedia.LiveChannelActivity;
import com.torrotec.afriquemedia.LoginActivity;
import com.torrotec.afriquemedia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Wraps one Context for UI and network helpers. The dialog methods need an Activity as that
 * context.
 */
public class AppHelper {

    private Context context;
    /**
     * Called with a list position to open that item.
     */
    private ErrorCallback listener;

    public AppHelper(Context context) {
        this.context = context;
    }

    public AppHelper(Context context, ErrorCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The body of every API call: a multipart form whose "data" part is the base64 of a JSON object
     * holding the signature (salt, sign), method_name, page and the slots by name; a file goes in
     * the "image" part and each of files in a "gallery" part.
     */
    public MultipartBody buildRequest(String method, int page, String title, String newsId, String text, String type, String catId,
                                      String date, String email, String password, String name, String phone, String userId,
                                      String videoUrl, File file, ArrayList<File> files) {
        // Only @Expose fields of SignatureHelper become JSON properties. These are the signature
        // the server checks.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        JsonObject json = gson.toJsonTree(new SignatureHelper()).getAsJsonObject();
        json.addProperty("method_name", method);
        json.addProperty("page", page);
        // keys and values are parallel arrays. A new slot needs an entry in both, at the same
        // index.
        String[] keys = {"title", "news_id", "text", "type", "cat_id", "date", "email", "password", "name", "phone", "user_id", "video_url"};
        String[] values = {title, newsId, text, type, catId, date, email, password, name, phone, userId, videoUrl};
        for (int i = 0; i < keys.length; i++) {
            // A null slot is sent as "", so every key is always present in the JSON.
            json.addProperty(keys[i], values[i] == null ? "" : values[i]);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The whole JSON travels base64-encoded in the single "data" part.
        builder.addFormDataPart("data", SignatureHelper.base64Encode(json.toString()));
        MediaType octetStream = MediaType.parse("application/octet-stream");
        // With no file there is no "image" part. A null or empty list adds no "gallery" parts.
        // Each gallery file is its own part under the same name.
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(octetStream, file));
        }
        if (files != null) {
            for (File f : files) {
                builder.addFormDataPart("gallery", f.getName(), RequestBody.create(octetStream, f));
            }
        }
        return builder.build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, and the result is false. Connected says nothing
        // about reaching the server.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The favourite mark: filled when the item is a favourite, hollow when not.
     */
    public void updateFavouriteIcon(Boolean favourite, ImageView icon) {
        // favourite must not be null, because unboxing a null Boolean throws.
        icon.setImageResource(favourite ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
    }

    /**
     * Opens the video's address in an app that plays it (the YouTube app or a browser).
     */
    public void playVideo(String url) {
        // startActivity throws ActivityNotFoundException when no app on the device handles the
        // address.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Sends the item's heading and share link (the comment field, as the tasks fill it) to an app
     * the user picks.
     */
    public void shareItem(NewsItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        // The shared text is the heading, a newline, then the share link.
        intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getShareLink());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_news)));
    }

    /**
     * A dialog with a title, a message and OK (for refused or failed calls).
     */
    public void showErrorDialog(String title, String msg) {
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    public void showMessageDialog(String msg) {
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells of a new version (desc, the server's text); Update opens the app's store page. Only a
     * cancelable dialog offers Later.
     */
    public void showUpdateDialog(String desc, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(context.getString(R.string.update_available))
                .setMessage(desc)
                .setCancelable(cancelable)
                .setPositiveButton(context.getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens the Play Store listing for this app's own package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(context.getString(R.string.later), null);
        }
        builder.show();
    }

    /**
     * A banner (ad unit AppConfig.adUnitId) put into the container.
     */
    public void showBannerAd(LinearLayout container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConfig.adUnitId);
        // Old views are removed first, so repeated calls leave a single banner in the container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Logged out (AppConfig.isLoggedIn false): Login shows, Profile hides; logged in, the reverse.
     */
    public void updateAccountMenu(MenuItem login, MenuItem profile, Activity activity) {
        login.setVisible(!AppConfig.isLoggedIn);
        profile.setVisible(AppConfig.isLoggedIn);
    }

    /**
     * Opens the login screen (from "app": it returns to where it was opened).
     */
    public void showLoginPrompt() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", "app");
        context.startActivity(intent);
    }

    /**
     * Opens the live TV screen.
     */
    public void openTv() {
        context.startActivity(new Intent(context, LiveChannelActivity.class));
    }

    /**
     * The status bar in the app's dark primary colour.
     */
    public void applyWindowStyle(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.primary_dark));
    }

    /**
     * A button background of the given colour with rounded corners.
     */
    public GradientDrawable getRoundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is 24 dp in pixels. At density 2.0 that is 48 px.
        drawable.setCornerRadius(24 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * The titles' typeface.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * True in night mode: as chosen in Settings, else as the system runs.
     */
    public boolean isDarkMode() {
        // A mode set in Settings wins. Any other default, such as following the system, falls
        // through to the configuration.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        // Only the night bits of uiMode are compared. The rest of the field holds other UI mode
        // flags.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * A file to upload for a picked image: a file Uri's own path; for a content Uri, a copy of its
     * bytes in the cache, under the name the provider gives it. "" when it can't be read.
     */
    public String getPathFromUri(Uri uri) {
        // A file Uri is used in place, with no copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // A failed name lookup is only logged. The fallback below still gives a name.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) {
            // Without a display name, the last path segment is used, or "image" if there is none.
            name = uri.getLastPathSegment() == null ? "image" : uri.getLastPathSegment();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // '/' becomes '_' so the name cannot form a subdirectory. The "pick" prefix and a
            // generated part make each copy a new file, so "a/b.jpg" ends in "_a_b.jpg". Copies
            // stay in the cache.
            File copy = File.createTempFile("pick", "_" + name.replace('/', '_'), context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // "" means the image could not be copied. Callers check for it before uploading.
            return "";
        }
    }

    /**
     * Whether a picked image may be read. Below Android 13 that takes the storage permission, asked
     * for (from an activity) when not granted yet; from 13 on the picker grants each picked image.
     */
    public boolean hasStoragePermission() {
        // From Android 13 on this returns true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            // The answer arrives later in the activity's onRequestPermissionsResult with request
            // code 1. This call still returns false, so the pick has to be repeated after a grant.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        return false;
    }

    /**
     * Opens the item at the given list position: hands it to the listener given to the
     * constructor, which knows the list.
     */
    public void openItem(int position, String s) {
        // A helper made with the one-argument constructor has no listener, and the call does
        // nothing.
        if (listener != null) {
            listener.onError(position, s);
        }
    }

    /**
     * The address Picasso loads for an image of the given kind (home, top, homecat, categories).
     * The server sends full image addresses, the same for every kind; null (the placeholder
     * shows) when there is none.
     */
    public String getImageUrl(String url, String kind) {
        // Null or blank addresses become null. Any other address comes back unchanged, and kind is
        // ignored.
        return url == null || url.trim().isEmpty() ? null : url;
    }
}
