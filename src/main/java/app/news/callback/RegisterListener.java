package app.news.callback;

/**
 * Callback for a registration: the call's result, the server's verdict and message, and the new
 * user's fields.
 */
public interface RegisterListener {
    void onStart();
    /**
     * active is true only when the server sent "1". RegisterTask always passes userPassword as
     * empty.
     */
    void onResult(String result, String success, String message, String userId, String userName, String userEmail, String userPassword, String userPhone, String userImage, Boolean active);
}
