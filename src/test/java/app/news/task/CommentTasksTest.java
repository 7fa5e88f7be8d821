/*
 * Checks the comment calls on the news server: listing a news item's comments, posting one as a
 * logged-in user, removing it, and the refusal given to a guest. Results are read from Answer by
 * argument index.
 */
package app.news.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.news.NewsApiTestBase;
import app.news.model.NewsLink;

import java.util.ArrayList;

import org.junit.Test;

/** Comments of a news item: list, post, remove (news 22 has none in the seed). */
public class CommentTasksTest extends NewsApiTestBase {

    @Test
    public void postListAndRemoveAComment() throws Exception {
        // Page 1 of news 22's comments must be empty before posting, so the count of one
        // afterwards proves the post was stored.
        Answer empty = run(l -> new GetCommentsTask(l, request("get_comments", 1, 3, "22")));
        assertEquals("1", empty.get(0));
        assertTrue(empty.<ArrayList<NewsLink>>get(1).isEmpty());

        Answer posted = run(l -> new PostCommentTask(l, request("user_comment", 0, 3, "22", 4, "Great festival", 12, "1")));
        NewsLink mine = posted.get(3);
        assertEquals("1", posted.get(1));
        assertEquals("Great festival", mine.getCommentText());
        assertEquals("Amina Diallo", mine.getUserName());
        assertEquals("amina.png", mine.getUserProfile());

        ArrayList<NewsLink> listed = run(l -> new GetCommentsTask(l, request("get_comments", 1, 3, "22"))).get(1);
        assertEquals(1, listed.size());
        assertEquals(mine.getCommentId(), listed.get(0).getCommentId());

        // Removing the only comment hands back no next comment at index 3. Removing the same id
        // again reports it as not found.
        Answer removed = run(l -> new RemoveCommentTask(l, request("remove_comment", 0, 3, "22", 6, mine.getCommentId())));
        assertEquals("1", removed.get(1));
        assertNull(removed.get(3));
        assertEquals("Comment not found",
                run(l -> new RemoveCommentTask(l, request("remove_comment", 0, 3, "22", 6, mine.getCommentId()))).get(2));
    }

    @Test
    public void removingHandsBackTheNextComment() throws Exception {
        // Removing comment 6 from news 17 returns, at index 3, the comment that now takes its
        // place.
        Answer removed = run(l -> new RemoveCommentTask(l, request("remove_comment", 0, 3, "17", 6, "6")));
        NewsLink next = removed.get(3);
        assertEquals("1", removed.get(1));
        assertEquals("What a finish!", next.getCommentText());
    }

    @Test
    public void guestsCannotComment() throws Exception {
        // With no user id in slot 12, index 0 still shows the call went through, but the verdict
        // is "0", a login message is given and no comment is returned.
        Answer refused = run(l -> new PostCommentTask(l, request("user_comment", 0, 3, "22", 4, "Hello")));
        assertEquals("1", refused.get(0));
        assertEquals("0", refused.get(1));
        assertEquals("Login to comment", refused.get(2));
        assertNull(refused.get(3));
    }
}
