/*
 * Checks the paged list screens, the Popular and Dashboard tab screens, category and artist rows,
 * and the artist details screen against stored answers. Most tests answer a path, start a screen
 * and wait with request() or await(). They then compare list sizes, toolbar titles and the exact
 * order of logged call paths. Paging is driven by dragToEnd() and refresh(), and failures come
 * from leaving a path unanswered or shutting the server down. One log holds every call in a test,
 * so pages() filters it by path while paths() lists all of it.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanvator.mehndi.designs.activities.ArtistDetails;
import com.lanvator.mehndi.designs.activities.ArtistList;
import com.lanvator.mehndi.designs.activities.CategoryList;
import com.lanvator.mehndi.designs.activities.Dashboard;
import com.lanvator.mehndi.designs.activities.DesignList;
import com.lanvator.mehndi.designs.activities.Popular;
import com.lanvator.mehndi.designs.activities.Profile;
import com.lanvator.mehndi.designs.activities.UploadDesign;
import com.lanvator.mehndi.designs.activities.VideoList;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Category;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class ListsTest extends AppTest {

    /**
     * Pairs run key, value, key, value; an odd count throws on the last key.
     */
    private static Intent extras(Class<?> screen, String... pairs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        return intent;
    }

    private static int count(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private List<String> paths() {
        String[] paths = new String[requests.size()];
        // Full paths with their query, in arrival order; image fetches are never in the log.
        for (int i = 0; i < paths.length; i++) paths[i] = requests.get(i).getPath();
        return Arrays.asList(paths);
    }

    @Test
    public void designListShowsTheArtistsDesignsInTwoColumnsAndPagesOnScroll() {
        Responses page = new Responses();
        page.Designs = designs("1", "2");
        answer("designs", page);
        DesignList screen = start(DesignList.class, extras(DesignList.class, "ArtistId", "7", "ArtistName", "Artist 7"));
        request("designs");
        RecyclerView grid = screen.findViewById(R.id.DesignList);
        // Two columns, read from the GridLayoutManager's span count.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, count(screen.getWindow().getDecorView(), R.id.DesignList));
        assertEquals("Artist 7", title(screen));
        // The same page of two designs answers page 1 as well, so the grid grows from 2 to 4.
        dragToEnd(grid);
        await(() -> grid.getAdapter().getItemCount() == 4);
        // Exactly two calls: ArtistId follows Paging in the query, and the drag asks for page 1.
        assertEquals(Arrays.asList("/designs?Paging=0&ArtistId=7", "/designs?Paging=1&ArtistId=7"), paths());
    }

    private List<String> pages(String path) {
        List<String> pages = new ArrayList<>();
        // The "?" in the prefix keeps out longer paths that merely start with the same name;
        // values come back decoded, in call order.
        for (RecordedRequest r : requests) if (r.getPath().startsWith("/" + path + "?")) pages.add(r.getRequestUrl().queryParameter("Paging"));
        return pages;
    }

    /** Two drags to the end while the next page is under way load it once; a refresh loads page 0 in the list's place. */
    private void pagesOnceAndRefreshes(View root, int id, String path) {
        RecyclerView list = root.findViewById(id);
        // Every answer in this helper's test holds one item, so page 0 shows 1.
        await(() -> list.getAdapter().getItemCount() == 1);
        dragToEnd(list);
        dragToEnd(list);
        // The second drag, made while page 1 is under way, also sends a page 1 call, giving three
        // calls: 0, 1, 1.
        await(() -> pages(path).size() == 3);
        settle();
        // Settling first lets the second page 1 answer land, so this shows its rows were added
        // only once: 1 + 1 = 2.
        assertEquals(2, list.getAdapter().getItemCount());
        refresh(root);
        // The refresh sends page 0 again, the fourth call.
        await(() -> pages(path).size() == 4);
        settle();
        // Back to one item, so page 0 replaced the list instead of adding to it; the path in the
        // message names the failing list.
        assertEquals(path, 1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("0", "1", "1", "0"), pages(path));
    }

    private static List<Fragment> fragments(Class<? extends FragmentActivity> screen) {
        // Fragments in the order the support manager holds them; callers take index 0 for the
        // designs list and 1 for the videos list.
        return start(screen).getSupportFragmentManager().getFragments();
    }

    @Test
    public void everyPagedListLoadsEachPageOnceAndRefreshStartsAgain() {
        // Signed in for the favorite lists, which the dashboard test shows send ArtistId 7.
        signIn();
        Responses page = new Responses();
        // One item for every list field and one empty Category, so each list's first page shows 1.
        page.Designs = page.Videos = page.Populars = page.Favorites = designs("1");
        page.Categories = Arrays.asList(new Category());
        page.Artists = Arrays.asList(artist("7"));
        String[] paths = {"designs", "videos", "categories", "artists", "popular-designs", "popular-videos", "favorite-designs", "favorite-videos"};
        for (String path : paths) answer(path, page);
        // pages(path) counts only this screen's path, so calls left over from earlier screens do
        // not affect the count.
        pagesOnceAndRefreshes(root(start(DesignList.class)), R.id.DesignList, paths[0]);
        pagesOnceAndRefreshes(root(start(VideoList.class)), R.id.VideoList, paths[1]);
        pagesOnceAndRefreshes(root(start(CategoryList.class)), R.id.CategoryList, paths[2]);
        pagesOnceAndRefreshes(root(start(ArtistList.class)), R.id.ArtistList, paths[3]);
        // Popular's fragment 0 holds the designs list and fragment 1 the videos list, and
        // Dashboard's fragments follow the same order.
        List<Fragment> popular = fragments(Popular.class);
        pagesOnceAndRefreshes(popular.get(0).getView(), R.id.DesignList, paths[4]);
        pagesOnceAndRefreshes(popular.get(1).getView(), R.id.VideoList, paths[5]);
        List<Fragment> favorites = fragments(Dashboard.class);
        pagesOnceAndRefreshes(favorites.get(0).getView(), R.id.DesignList, paths[6]);
        pagesOnceAndRefreshes(favorites.get(1).getView(), R.id.VideoList, paths[7]);
    }

    @Test
    public void failedLoadsStopTheSpinnersAndWarn() throws Exception {
        signIn();
        // No answers are stored, so the first load gets a 404 and must warn once.
        VideoList videos = start(VideoList.class);
        warned(root(videos), R.id.LoadingProgress);
        // With the server shut down, later calls cannot connect, which must warn the same way.
        server.shutdown();
        refresh(videos);
        // warned() keeps a running total, so this waits for the second warning; the calls below
        // wait for the third to the sixth.
        warned(root(videos), R.id.LoadingProgress);
        warned(root(start(DesignList.class)), R.id.LoadingProgress);
        List<Fragment> popular = fragments(Popular.class);
        warned(popular.get(0).getView(), R.id.LoadingProgress);
        warned(popular.get(1).getView(), R.id.LoadingProgress);
        // Only the videos fragment of Dashboard is checked.
        warned(fragments(Dashboard.class).get(1).getView(), R.id.LoadingProgress);
    }

    @Test
    public void designListFiltersAndTitlesByTheExtrasTheCallerGives() {
        DesignList none = start(DesignList.class);
        DesignList category = start(DesignList.class, extras(DesignList.class, "CategoryId", "2", "CategoryName", "Bridal"));
        DesignList both = start(DesignList.class, extras(DesignList.class, "ArtistId", "7", "ArtistName", "Artist 7",
                "CategoryId", "2", "CategoryName", "Bridal"));
        // None of these paths is answered, but 404 calls are still logged; this waits for all
        // three.
        await(() -> requests.size() == 3);
        assertEquals("Designs", title(none));
        assertEquals("Bridal", title(category));
        // With both extras the category name wins for the title.
        assertEquals("Bridal", title(both));
        // The order relies on the three first calls arriving in start order; without extras only
        // Paging is sent, and ArtistId comes before CategoryId.
        assertEquals(Arrays.asList("/designs?Paging=0", "/designs?Paging=0&CategoryId=2", "/designs?Paging=0&ArtistId=7&CategoryId=2"),
                paths());
    }

    @Test
    public void videoListPagesAndAsksForAPageAgainUntilItArrives() {
        VideoList screen = start(VideoList.class);
        // The first load gets a 404.
        request("videos");
        RecyclerView list = screen.findViewById(R.id.VideoList);
        // Refreshing after the failure asks for page 0 again, still unanswered.
        refresh(screen);
        await(() -> requests.size() == 2);
        Responses page = new Responses();
        page.Videos = designs("4", "5");
        // From here on videos returns two items.
        answer("videos", page);
        refresh(screen);
        // The third page 0 call succeeds and fills the list with 2.
        await(() -> list.getAdapter().getItemCount() == 2);
        dragToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 4);
        // Every retry asks for page 0, not page 1; only the drag after a successful page 0 moves
        // on to page 1.
        assertEquals(Arrays.asList("/videos?Paging=0", "/videos?Paging=0", "/videos?Paging=0", "/videos?Paging=1"), paths());
    }

    /** Binds row 0 of a list, clicks its More button and returns the started screen. */
    private static Intent more(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        // Builds and binds row 0 by hand, with view type 0, without laying the list out.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, 0);
        // Each row holds its own DesignList, and row 0 was given two designs.
        assertEquals(2, count(holder.itemView, R.id.DesignList));
        holder.itemView.findViewById(R.id.BtnMore).performClick();
        return next(screen);
    }

    @Test
    public void categoriesEachHoldTheirDesignsAndMoreOpensTheCategory() {
        Category c = new Category();
        c.CategoryId = "2";
        c.CategoryName = "Bridal";
        c.Designs = designs("1", "2");
        Responses page = new Responses();
        // Three rows built from the same Category.
        page.Categories = Arrays.asList(c, c, c);
        answer("categories", page);
        CategoryList screen = start(CategoryList.class);
        assertEquals("/categories?Paging=0", request("categories").getPath());
        // Counts rows, not designs: three categories.
        assertEquals(3, count(screen.getWindow().getDecorView(), R.id.CategoryList));
        Intent intent = more(screen, R.id.CategoryList);
        assertEquals(DesignList.class.getName(), intent.getComponent().getClassName());
        // The More intent carries the row's CategoryId and CategoryName, the same extras that
        // DesignList filters and titles by.
        assertEquals("2", intent.getStringExtra("CategoryId"));
        assertEquals("Bridal", intent.getStringExtra("CategoryName"));
    }

    @Test
    public void artistsEachHoldTheirDesignsAndMoreOpensTheArtist() {
        Artist a = artist("7");
        a.Designs = designs("1", "2");
        Responses page = new Responses();
        // Only row 0 is bound, so artist 8 needs no designs.
        page.Artists = Arrays.asList(a, artist("8"));
        answer("artists", page);
        ArtistList screen = start(ArtistList.class);
        assertEquals("/artists?Paging=0", request("artists").getPath());
        assertEquals(2, count(screen.getWindow().getDecorView(), R.id.ArtistList));
        Intent intent = more(screen, R.id.ArtistList);
        assertEquals(DesignList.class.getName(), intent.getComponent().getClassName());
        // The same extras as the artist case of DesignList.
        assertEquals("7", intent.getStringExtra("ArtistId"));
        assertEquals("Artist 7", intent.getStringExtra("ArtistName"));
    }

    @Test
    public void artistDetailsShowsTheArtistCountsAndDesigns() {
        Responses r = new Responses();
        r.Artist = artist("7");
        r.Designs = designs("1", "2", "3");
        answer("artist-details", r);
        ArtistDetails screen = start(ArtistDetails.class, extras(ArtistDetails.class, "ArtistId", "7"));
        // Only ArtistId is sent, with no Paging.
        assertEquals("/artist-details?ArtistId=7", request("artist-details").getPath());
        int[] ids = {R.id.ArtistName, R.id.TotalDesign, R.id.TotalFollower, R.id.TotalFollow};
        // The counts come from artist(): 4, 2 and 1 for every id.
        String[] texts = {"Artist 7", "4", "2", "1"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
        assertEquals(3, count(screen.getWindow().getDecorView(), R.id.DesignList));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ArtistDetails).getVisibility());
    }

    /** The tabs' titles and, per tab, how many items its list holds. */
    private static String tabs(Activity screen) {
        TabLayout tabs = screen.findViewById(R.id.Tabs);
        StringBuilder out = new StringBuilder();
        List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Assumes fragment i belongs to tab i: tab 0 holds a DesignList and every later tab a
            // VideoList.
            View list = fragments.get(i).getView().findViewById(i == 0 ? R.id.DesignList : R.id.VideoList);
            out.append(tabs.getTabAt(i).getText()).append('=').append(((RecyclerView) list).getAdapter().getItemCount()).append(' ');
        }
        // For example, titles Designs and Videos with 3 and 1 items give "Designs=3 Videos=1".
        return out.toString().trim();
    }

    @Test
    public void popularHasADesignTabAndAVideoTab() {
        Responses designs = new Responses();
        designs.Populars = designs("1", "2", "3");
        answer("popular-designs", designs);
        Responses videos = new Responses();
        videos.Populars = designs("4");
        answer("popular-videos", videos);
        Popular screen = start(Popular.class);
        request("popular-designs");
        // Both tabs load at start; both calls are awaited before the counts are read.
        request("popular-videos");
        assertEquals("Designs=3 Videos=1", tabs(screen));
    }

    @Test
    public void dashboardShowsTheArtistsFavoritesAndReachesProfileAndUpload() {
        signIn();
        Responses designs = new Responses();
        designs.Favorites = designs("1", "2");
        answer("favorite-designs", designs);
        Responses videos = new Responses();
        videos.Favorites = designs("4", "5", "6");
        answer("favorite-videos", videos);
        Dashboard screen = start(Dashboard.class);
        // Favorite calls carry the signed-in artist's id after Paging.
        assertEquals("/favorite-designs?Paging=0&ArtistId=7", request("favorite-designs").getPath());
        assertEquals("/favorite-videos?Paging=0&ArtistId=7", request("favorite-videos").getPath());
        assertEquals("Favorite designs=2 Favorite videos=3", tabs(screen));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Profile is chosen through the real toolbar menu item.
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_profile));
        // Upload is chosen through a RoboMenuItem built with only the id.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));
        // started() drains the intents oldest first, so Profile must open before UploadDesign.
        assertEquals(Arrays.asList(Profile.class.getName(), UploadDesign.class.getName()), started(screen));
    }
}
