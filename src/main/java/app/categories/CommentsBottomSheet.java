/*
 * Bottom sheet that lists, pages, posts and deletes comments for AppConfig.selectedItem.
 * loadComments fetches one page per call as the list scrolls: page counts up after each non-empty
 * answer, and endReached stops further requests once a page comes back empty or the network is
 * down. showComments builds the adapter for the first answer and only refreshes it for later
 * pages, and updateEmptyState chooses between the list and the empty layout using statusMessage.
 * Posting puts the new comment at the top and deleting removes it from comments, and both announce
 * the change on the event bus as an ArticleEntry. onCreateDialog wires the views and starts the
 * first load, and onStart then expands the sheet.
 */
package app.categories;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.adapters.CommentAdapter;
import app.news.callback.CountCallback;
import app.news.callback.DetailCallback;
import app.news.callback.ItemCallback;
import app.news.callback.ItemsCallback;
import app.eventbus.BusProvider;
import app.news.model.ArticleEntry;
import app.news.model.NewsLink;
import app.news.task.GetCommentsTask;
import app.news.task.PostCommentTask;
import app.news.task.RemoveCommentTask;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CommentsBottomSheet extends BottomSheetDialogFragment {
    private RecyclerView commentList;
    private EditText commentInput;
    private ImageView postButton;
    private ArrayList<NewsLink> comments;
    private CommentAdapter commentAdapter;
    private TextView emptyMessage;
    private LinearLayout emptyLayout;
    private AppHelper api;
    private CircularProgressBar progressBar;
    private String statusMessage;
    /**
     * Next page to request. It starts at 1 and grows only when a page returns items, so a failed
     * request is retried with the same page.
     */
    private int page = 1;
    /**
     * endReached blocks scroll paging; loadingMore makes showComments refresh the existing adapter
     * instead of building a new one.
     */
    private Boolean endReached = false, loadingMore = false;
    private ProgressDialog progressDialog;
    private AppCompatButton retryButton;
    /**
     * Set in onCreateDialog after setContentView and used by onStart to expand the sheet.
     */
    private BottomSheetBehavior behavior;

    /**
     * Requests the current page of comments for the selected item and appends the answer. The same
     * method serves the first load, scroll paging and retry.
     */
    private void loadComments() {
        if (api.isNetworkAvailable()) {
            GetCommentsTask getCommentsTask = new GetCommentsTask(new ItemsCallback() {
                @Override
                public void onStart() {
                    // The spinner replaces the list only while nothing is shown; later pages leave
                    // the list visible as they load.
                    if (comments.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        commentList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onResult(String success, ArrayList<NewsLink> items) {
                    // Checked because the answer can arrive after the sheet has left its activity,
                    // when getString could not be used.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            if (items.size() == 0) {
                                statusMessage = getString(R.string.no_comment);
                                endReached = true;
                                // On a first load that returns nothing, commentAdapter is still
                                // null, so this call throws and the catch skips it.
                                try {
                                    commentAdapter.hideProgressBar();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                statusMessage = getString(R.string.no_comment);
                                // Example: page 1 returns ten comments and page becomes 2; if page
                                // 2 returns none, endReached turns true and paging stops.
                                page++;
                                comments.addAll(items);
                            }
                        } else {
                            // page is left as it was, so the next call asks again for the same
                            // page.
                            statusMessage = getString(R.string.err_server_no_conn);
                        }
                        // Runs for every result while a host exists, so a failure with an empty
                        // list shows the error in the empty layout.
                        showComments();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, api.buildRequest(
                    "get_comments",
                    page,
                    "",
                    AppConfig.selectedItem.getId(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    null,
                    null
            ));
            getCommentsTask.execute();
        } else {
            // With no network, paging is stopped. Only a tap on retry turns it on and asks again.
            endReached = true;
            statusMessage = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    /**
     * Sends a delete request for the comment at position, using its comment id as the key. position
     * must still be valid when the result arrives, because the list is read again there.
     */
    private void deleteComment(final int position) {
        // The request, comment id included, is built here before execute, so the id is read from
        // comments at call time.
        RemoveCommentTask removeCommentTask = new RemoveCommentTask(new DetailCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String success, String authorized, String message, NewsLink item) {
                // Closed before the outcome is checked, so the dialog goes away on success and on
                // failure alike.
                progressDialog.dismiss();
                Toast ts;
                if (success.equals("1")) {
                    if (authorized.equals("1")) {
                        // Posted before the removal, while comments.get(position) still returns
                        // the deleted comment.
                        BusProvider.getBus().post(new ArticleEntry(getString(R.string.delete), comments.get(position), position));
                        try {
                            // Pauses the thread running this callback for half a second between
                            // the bus post and the removal.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        comments.remove(position);
                        commentAdapter.notifyItemRemoved(position);
                        updateEmptyState();
                        // If the deleted comment was among the first five and five or more remain,
                        // the comment now at index 4 is posted with comment_old. Example: deleting
                        // index 2 of seven leaves six, and the one that was at index 5 now sits at
                        // 4 and is posted.
                        if (position < 5 && comments.size() >= 5) {
                            BusProvider.getBus().post(new ArticleEntry(getString(R.string.comment_old), comments.get(4), 0));
                        }
                    }
                    // The server message is shown whenever success is "1", even when authorized is
                    // not "1" and nothing was removed.
                    ts = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                } else {
                    ts = Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_SHORT);
                }
                ts.show();
            }
        }, api.buildRequest(
                "remove_comment",
                0,
                "",
                AppConfig.selectedItem.getId(),
                "",
                "",
                comments.get(position).getCommentId(),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                null,
                null
        ));
        removeCommentTask.execute();
    }

    /**
     * Sends the input text with the selected item id and the current user's id.
     * AppConfig.currentUser is read here, so it must not be null when this runs.
     */
    private void postComment() {
        if (api.isNetworkAvailable()) {
            PostCommentTask postCommentTask = new PostCommentTask(new ItemCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String success, String authorized, String message, NewsLink item) {
                    if (getActivity() != null) {
                        Toast ts;
                        if (success.equals("1")) {
                            if (authorized.equals("1")) {
                                // The new comment goes on top, and the list scrolls to it so it is
                                // in view. Without a first load (offline) there is no adapter yet.
                                comments.add(0, item);
                                if (commentAdapter == null) {
                                    showComments();
                                } else {
                                    commentAdapter.notifyDataSetChanged();
                                }
                                // Shown directly, because updateEmptyState runs only on the
                                // showComments path.
                                commentList.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                commentInput.setText("");
                                commentList.smoothScrollToPosition(0);
                                // publish the new comment on the event bus
                                BusProvider.getBus().post(new ArticleEntry(getString(R.string.comments), item, 0));
                            }
                            // As with delete, the server's message is shown for any success,
                            // whether or not the comment was added.
                            ts = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                        } else {
                            ts = Toast.makeText(getActivity(), getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT);
                        }
                        ts.show();
                    }
                }
            }, api.buildRequest(
                    "user_comment",
                    0,
                    "",
                    AppConfig.selectedItem.getId(),
                    commentInput.getText().toString(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    AppConfig.currentUser.getId(),
                    "",
                    null,
                    null
            ));
            postCommentTask.execute();
        } else
            Toast.makeText(getActivity(), getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
    }

    public void showComments() {
        // The first result creates the adapter. Once the scroll listener sets loadingMore, later
        // results only refresh it.
        if (!loadingMore) {
            // The count passed by the adapter's callback is used as the position to delete.
            commentAdapter = new CommentAdapter(getActivity(), comments, new CountCallback() {
                @Override
                public void onCount(int count) {
                    deleteComment(count);
                }
            });
            commentList.setAdapter(commentAdapter);
            updateEmptyState();
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the empty case uses statusMessage, which each load path sets before this runs.
     */
    public void updateEmptyState() {
        if (comments.size() > 0) {
            commentList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(statusMessage);
            commentList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // behavior is set in onCreateDialog, which runs before onStart, so it is not null here.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_comment_dialog, null);

        api = new AppHelper(getActivity());
        comments = new ArrayList<>();
        // Default empty message until a load result replaces it.
        statusMessage = getString(R.string.no_comment);

        // This modal dialog is used only while a delete request is in flight.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        commentInput = (EditText) view.findViewById(R.id.editText_addcomment);
        commentList = (RecyclerView) view.findViewById(R.id.rv_comment);
        postButton = (ImageView) view.findViewById(R.id.imageView_postcomment);
        emptyMessage = (TextView) view.findViewById(R.id.textView_empty_msg);
        retryButton = (AppCompatButton) view.findViewById(R.id.button_empty_try);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        progressBar = (CircularProgressBar) view.findViewById(R.id.progressBar_comment);
        // While a finger is down on the input, the parent is asked not to intercept touches, so
        // the text can scroll instead of the sheet being dragged. ACTION_UP gives touches back to
        // the parent, and returning false lets the EditText still handle the event. ACTION_MASK
        // strips the pointer-index bits before the compare.
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(layoutManager);
        // The listener's own page argument is not used; the page field decides which page
        // loadComments requests.
        commentList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // fetch more comments when the list scrolls down
                if (!endReached) {
                    Handler handler = new Handler();
                    // A zero delay runs the load after the current scroll callback returns, on the
                    // looper of the thread that created the Handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadComments();
                        }
                    }, 0);
                } else {
                    // With paging stopped, the adapter's loading footer is hidden.
                    commentAdapter.hideProgressBar();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload comments, with paging on again
                endReached = false;
                loadComments();
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLoggedIn is false, tapping post always shows the login prompt instead of
                // posting.
                if (!AppConfig.isLoggedIn) {
                    api.showLoginPrompt();
                } else {
                    String msg;
                    // The checks run in order, empty text first and then network, and the comment
                    // is sent only when both pass.
                    if (commentInput.getText().toString().trim().isEmpty()) {
                        msg = getResources().getString(R.string.enter_comment);
                    } else if (!api.isNetworkAvailable()) {
                        msg = getResources().getString(R.string.conn_net_post_comment);
                    } else {
                        postComment();
                        return;
                    }
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first load starts before the sheet is shown, and the views it touches already exist
        // in the inflated layout.
        loadComments();
        dialog.setContentView(view);
        // The view's parent is the sheet container that BottomSheetDialog wraps it in, and that
        // container exists only after setContentView.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }
}
