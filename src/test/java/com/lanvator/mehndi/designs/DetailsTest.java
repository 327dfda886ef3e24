/*
 * Checks the design and video detail screens, the favorite button on detail screens and list
 * cards, and the image preview. open() stores one Responses for a detail call and starts the
 * screen with DesignId 3. It then checks the call's path, the header texts and the sizes of the
 * three lists before the test goes on. Favorite tests sign in first, then read the form fields of
 * the add-favorite and delete-favorite calls, the favorite state in Session and which heart
 * drawable is shown.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvator.mehndi.designs.activities.DesignDetails;
import com.lanvator.mehndi.designs.activities.DesignList;
import com.lanvator.mehndi.designs.activities.ImagePreview;
import com.lanvator.mehndi.designs.activities.Login;
import com.lanvator.mehndi.designs.activities.VideoDetails;
import com.lanvator.mehndi.designs.activities.VideoList;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

public class DetailsTest extends AppTest {

    private <T extends Activity> T open(Class<T> screen, String call) {
        Responses r = new Responses();
        // The three lists get 1, 2 and 3 designs, so each list can be told apart by its size in
        // the loop below.
        r.Details = design("3");
        r.Recommends = designs("1");
        r.Designs = designs("1", "2");
        r.Populars = designs("4", "5", "6");
        answer(call, r);
        T activity = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("DesignId", "3"));
        // Checked with its query, so DesignId=3 must be the only parameter sent.
        assertEquals("/" + call + "?DesignId=3", request(call).getPath());
        // The last text is design 3's UploadDate as design() builds it.
        String[] texts = {"Design 3", "Artist 7", "2026-12-01"};
        int[] ids = {R.id.DesignName, R.id.ArtistName, R.id.UploadDate};
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(activity, ids[i]));
        int[] rows = {R.id.RecommendList, R.id.ViewsList, R.id.PopularList};
        for (int i = 0; i < rows.length; i++) {
            // Row i must hold i + 1 items: Recommends feed RecommendList, Designs feed ViewsList
            // and Populars feed PopularList.
            assertEquals(i + 1, ((RecyclerView) activity.findViewById(rows[i])).getAdapter().getItemCount());
        }
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int heart(TextView view) {
        // Resource id that the left (index 0) compound drawable was made from, which tells the
        // plain heart from the red one.
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void designDetailsShowsTheDesignSharesItAndOpensItsImage() {
        DesignDetails screen = open(DesignDetails.class, "design-details");
        screen.findViewById(R.id.DesignImage).performClick();
        Intent preview = next(screen);
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        // The preview gets the whole Design as a serializable extra, not only its id.
        assertEquals("3", ((Design) preview.getSerializableExtra("Design")).DesignId);
        // Called as a click handler with a null view; the share intent is then read back with
        // next().
        screen.btnShare(null);
        Intent share = next(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Design 3", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void videoDetailsCuesTheVideoInThePlayer() {
        VideoDetails screen = open(VideoDetails.class, "video-details");
        View player = screen.getFragmentManager().findFragmentById(R.id.youtubeFragment).getView();
        // Expects the player fragment's view to be a TextView holding design 3's video id.
        assertEquals("vid3", ((TextView) player).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.VideoDetails).getVisibility());
    }

    @Test
    public void favoriteWithoutASessionAsksToLogInAndStoresNothing() {
        DesignDetails screen = open(DesignDetails.class, "design-details");
        screen.btnFavorite(null);
        // Settling gives any call time to show up; the log must still hold only the detail call,
        // so nothing was sent.
        settle();
        assertEquals(1, requests.size());
        assertFalse(new Session(screen).favoriteStatus(design("3")));
        // The positive button of the prompt that the tap showed must lead to Login.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void favoriteOnADetailScreenTellsTheServerAndSwapsTheHeart() {
        // Signed in as artist 7, so the favorite calls carry that ArtistId.
        signIn();
        VideoDetails screen = open(VideoDetails.class, "video-details");
        TextView heart = screen.findViewById(R.id.BtnFavorite);
        assertEquals(R.drawable.ic_favorite, heart(heart));
        screen.btnFavorite(heart);
        RecordedRequest add = request("add-favorite");
        assertEquals("7", field(add, "ArtistId"));
        assertEquals("3", field(add, "DesignId"));
        // Session must record the favorite locally as well as sending it.
        assertTrue(new Session(screen).favoriteStatus(design("3")));
        assertEquals(R.drawable.ic_favorite_red, heart(heart));
        screen.btnFavorite(heart);
        // The second tap removes it: a delete call for design 3, Session cleared and the plain
        // heart back.
        assertEquals("3", field(request("delete-favorite"), "DesignId"));
        assertFalse(new Session(screen).favoriteStatus(design("3")));
        assertEquals(R.drawable.ic_favorite, heart(heart));
    }

    /** Taps the heart on the first card of list twice: one more favorite, then the server's count again. */
    private static void favoriteTwice(RecyclerView list) {
        // Creates and binds a holder for row 0 by hand, with view type 0, so the card can be
        // clicked without laying out the list.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        TextView count = card.itemView.findViewById(R.id.FavCount);
        // The count label also carries the heart as its left drawable; design() starts every
        // design at 5 favorites.
        assertEquals("5 Favorites", count.getText().toString());
        card.itemView.findViewById(R.id.BtnFavorite).performClick();
        assertEquals("6 Favorites", count.getText().toString());
        assertEquals(R.drawable.ic_favorite_red, heart(count));
        card.itemView.findViewById(R.id.BtnFavorite).performClick();
        // After the second tap the label is back to 5 with the plain heart.
        assertEquals("5 Favorites", count.getText().toString());
        assertEquals(R.drawable.ic_favorite, heart(count));
    }

    @Test
    public void favoriteOnACardChangesTheCountLabelFromTheServersCount() {
        signIn();
        Responses page = new Responses();
        // One design, so each list shows a single card for design 1.
        page.Designs = page.Videos = designs("1");
        answer("designs", page);
        answer("videos", page);
        DesignList screen = start(DesignList.class);
        // Waits for the first page so row 0 exists before it is bound.
        request("designs");
        favoriteTwice(screen.findViewById(R.id.DesignList));
        assertEquals("1", field(request("add-favorite"), "DesignId"));
        // request() returns the first call to a path, so these are the calls from the design list
        // card; taps on later screens send more calls that are not checked.
        assertEquals("1", field(request("delete-favorite"), "DesignId"));
        VideoDetails details = open(VideoDetails.class, "video-details");
        // The Recommend and Views lists both start with design 1, so the same count of 5 applies.
        favoriteTwice(details.findViewById(R.id.RecommendList));
        favoriteTwice(details.findViewById(R.id.ViewsList));
        VideoList videos = start(VideoList.class);
        request("videos");
        favoriteTwice(videos.findViewById(R.id.VideoList));
    }

    @Test
    public void imagePreviewLoadsTheDesignImageOrWarnsWithoutOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreview.class);
        start(ImagePreview.class, intent.putExtra("Design", design("3")));
        // getRequestCount includes image fetches, which the requests log leaves out.
        await(() -> server.getRequestCount() > 0);
        // takeRequest returns the earliest received call, here the image fetch for d3.png.
        assertEquals("/images/design/d3.png", server.takeRequest().getPath());
        // With a Design given, no alert is shown even though the image path has no stored answer.
        assertNull(dialog());
        start(ImagePreview.class);
        // Without the Design extra the screen warns at once.
        assertEquals("Image not loading", dialogMessage().toString());
    }
}
