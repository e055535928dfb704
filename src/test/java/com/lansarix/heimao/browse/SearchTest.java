/*
 * Drives the search screen end to end in one test that walks a single SearchActivity through its
 * states in order. It opens search from the home bar and checks the hot-word tags and the hidden
 * history. It then types a word to get name suggestions, submits it to get results and opens a
 * product, and submits a word with no matches to get the not-found panel. Clearing the box brings
 * history back, its one tag searches again, and the clear icon empties the stored history. Each
 * step relies on the state the previous one left, and Shop.run lets pending requests finish
 * between steps.
 */
package com.lansarix.heimao.browse;

import static com.lansarix.heimao.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.bean.request.ProductDetailRequest;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 13: search from the home search bar — hot words, suggestions, results, history, nothing found. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void start() {
        // Shared Shop state is reset before the test; the hidden history and the one-entry history
        // checked later assume nothing carried over.
        Shop.reset();
    }

    @Test
    public void searchFromHomeShowsHotWordsSuggestionsResultsAndHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen's startup requests finish before the search bar is tapped.
        Shop.run(1000);
        main.findViewById(R.id.ll_search).performClick();
        // Picks up the SearchActivity that the click on the home search bar asked to start.
        SearchActivity search = Browse.next(main, SearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.tag_hot_search);
        // Hot words come from the server, at least four of them, while history stays hidden
        // because no search has been saved yet.
        assertTrue(hot.getChildCount() >= 4);
        assertEquals(View.GONE, search.findViewById(R.id.rl_history).getVisibility());

        EditText box = search.findViewById(R.id.et_search);
        box.setText("华为");
        // Typing alone sends the suggestion request; the wait lets its reply fill the name list.
        Shop.run(1000);
        RecyclerView names = search.findViewById(R.id.rv_search_name_result);
        assertEquals(View.VISIBLE, names.getVisibility());
        // Laid out first so view holders exist; without a layout pass
        // findViewHolderForAdapterPosition gives null.
        Browse.layout(names);
        assertEquals("华为 Mate 20", ((TextView) names.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_goods_name)).getText().toString());

        // The keyboard's search action sends the query, unlike typing, and this is what records
        // the word in history.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shop.run(1000);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        Browse.clickRow(results, 0);
        // The first result row opens goods detail with a ProductDetailRequest extra, here for id
        // 1001.
        ProductDetailRequest request = shadowOf(search).getNextStartedActivity().getParcelableExtra("key_goods_info_detail");
        assertEquals("1001", request.getGrmId());
        // History holds only the submitted word, not the suggestions fetched while typing.
        assertEquals(Arrays.asList("华为"), PreferenceStore.INSTANCE.getSearchHistory());

        box.setText("诺基亚");
        Shop.run(1000); // the suggestions for the typed text come back before the search is sent
        assertEquals(View.VISIBLE, names.getVisibility());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shop.run(1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_failed).getVisibility());
        // The not-found text quotes the word that was searched.
        assertTrue(text(search, R.id.tv_search_failed_text).startsWith("抱歉! 没有找到与“诺基亚”相关的内容"));

        box.setText("");
        Shop.run(1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_history).getVisibility());
        ViewGroup history = search.findViewById(R.id.tag_history);
        // Only one tag: the second word found nothing and was not added to history.
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick(); // a history tag searches straight away
        Shop.run(1000);
        // The tag search fills the result list without any press of the search action.
        assertEquals(View.VISIBLE, results.getVisibility());

        search.findViewById(R.id.iv_history_clear).performClick();
        // After the clear icon the store gives null, not an empty list.
        assertEquals(null, PreferenceStore.INSTANCE.getSearchHistory());
    }
}
