/*
 * Exercises SearchActivity in its two modes, chosen by the "course" extra. Each search types a
 * term, presses search and reads either the result list or the "nothing found" view. chips reads
 * the saved history back from the FlexboxLayout's TextView children in the order shown. Every
 * search(...) call opens a new activity, so reopening one is how the kept history is checked.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import edu.alsanex.makereargao.ui.activity.SearchActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppRun {

    private SearchActivity search(boolean course) {
        return open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("course", course));
    }

    private static List<String> chips(SearchActivity search) {
        FlexboxLayout chips = search.findViewById(R.id.fl_search);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            texts.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Searches for the text and returns how many results are listed, or -1 for "nothing found". */
    private static int find(SearchActivity search, String text) {
        type(search, R.id.et_content, text);
        click(search, R.id.search);
        settle();
        XRecyclerView list = search.findViewById(R.id.xlv_search);
        // The two outcomes exclude each other. When tv_null is visible the list must be GONE;
        // otherwise the history panel must be hidden, and the count comes from the list's adapter.
        if (search.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE) {
            assertEquals(View.GONE, list.getVisibility());
            return -1;
        }
        assertEquals(View.GONE, search.findViewById(R.id.history).getVisibility());
        return list.getAdapter().getItemCount();
    }

    /** Loads more and gets an empty page: the results stay and "nothing found" stays hidden. */
    private static void loadAnEmptyPage(SearchActivity search, int count) throws IOException {
        XRecyclerView list = search.findViewById(R.id.xlv_search);
        loadAnEmptyPage(list);
        assertEquals(View.GONE, search.findViewById(R.id.tv_null).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void courseSearchKeepsEachTermOnceShowsResultsAndLoadsMore() throws IOException {
        SearchActivity search = search(true);
        assertEquals(Arrays.asList(), chips(search));
        // An empty box only gives the 请输入内容 toast; the history read later holds no empty term.
        click(search, R.id.search);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(4, find(search, "机器人"));
        assertEquals(3, find(search, "3D打印"));
        // Searching 机器人 a second time still gives 4 results.
        assertEquals(4, find(search, "机器人"));
        assertEquals(-1, find(search, "天文"));
        // 学 fills a first page of 8. loadMore then adds the next page of 3, for 11.
        assertEquals(8, find(search, "学"));
        XRecyclerView list = search.findViewById(R.id.xlv_search);
        loadMore(list);
        assertEquals(11, list.getAdapter().getItemCount());

        search = search(true);
        // The history is newest first and keeps each term once, and a repeated term keeps its
        // first place. After 机器人, 3D打印, 机器人, 天文, 学 it reads 学, 天文, 3D打印, 机器人. 天文 is kept even
        // though it found nothing.
        assertEquals(Arrays.asList("学", "天文", "3D打印", "机器人"), chips(search));
        ((FlexboxLayout) search.findViewById(R.id.fl_search)).getChildAt(2).performClick();
        // Tapping chip 2 (3D打印) puts the term in the box and searches again, giving its 3 results.
        settle();
        assertEquals("3D打印", ((EditText) search.findViewById(R.id.et_content)).getText().toString());
        assertEquals(3, ((XRecyclerView) search.findViewById(R.id.xlv_search)).getAdapter().getItemCount());
        loadAnEmptyPage(search, 3);
    }

    @Test
    public void worksSearchHasItsOwnHistory() throws IOException {
        SearchActivity search = search(false);
        assertEquals("输入作品名称、学校", ((EditText) search.findViewById(R.id.et_content)).getHint().toString());
        assertEquals(2, find(search, "机器人"));
        assertEquals(3, find(search, "滨江"));
        loadAnEmptyPage(search, 3);
        // Works terms are kept apart from course terms: the works page lists 滨江 and 机器人, while the
        // course page stays empty.
        assertEquals(Arrays.asList("滨江", "机器人"), chips(search(false)));
        assertEquals(Arrays.asList(), chips(search(true)));
    }
}
