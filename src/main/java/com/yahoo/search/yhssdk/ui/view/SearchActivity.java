/*
 * Runs a search screen whose options all arrive as intent extras written by IntentBuilder: a
 * search bar inflated into the toolbar, a SuggestionController and SuggestionAdapter wired to that
 * bar, and a ViewPager with one result fragment per entry of the "verticals" extra. Searches go
 * through performSearch. It clears suggestions, hides the keyboard and runs a SearchQueryTask.
 * When the text changed, it also replaces the shared searchQuery field and notifies the pager
 * adapter, whose getItemPosition pushes that query into every live fragment. The suggestion
 * dropdown is added to the content container while the tabs are hidden, and it is removed when the
 * tabs come back. Web, image and video result clicks, including web pages shared through a local
 * broadcast, go to the static click listener that the builder sets. The query, SDK settings and
 * locale are saved with the instance state, so a recreated activity can restore them before it
 * builds its views.
 */
package com.yahoo.search.yhssdk.ui.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.yahoo.android.logger.Event;
import com.yahoo.android.logger.Logger;
import com.yahoo.search.yhssdk.R;
import com.yahoo.search.yhssdk.SearchVertical;
import com.yahoo.search.yhssdk.data.SearchAssistData;
import com.yahoo.search.yhssdk.data.SearchQuery;
import com.yahoo.search.yhssdk.data.SuggestionAdapter;
import com.yahoo.search.yhssdk.data.SuggestionController;
import com.yahoo.search.yhssdk.data.share.ImageSearchResult;
import com.yahoo.search.yhssdk.data.share.VideoSearchResult;
import com.yahoo.search.yhssdk.data.share.WebSearchResult;
import com.yahoo.search.yhssdk.interfaces.IResultPreviewListener;
import com.yahoo.search.yhssdk.interfaces.ISearchResultClickListener;
import com.yahoo.search.yhssdk.interfaces.ISearchViewHolder;
import com.yahoo.search.yhssdk.interfaces.ISuggestionActionListener;
import com.yahoo.search.yhssdk.interfaces.ISuggestionVisibilityListener;
import com.yahoo.search.yhssdk.settings.SearchSDKSettings;
import com.yahoo.search.yhssdk.settings.SearchSettingsManager;
import com.yahoo.search.yhssdk.tasks.SearchQueryTask;
import com.yahoo.search.yhssdk.tasks.TrendingManager;
import com.yahoo.search.yhssdk.ui.view.fragment.CountryTracker;
import com.yahoo.search.yhssdk.ui.view.fragment.ImageResultFragment;
import com.yahoo.search.yhssdk.ui.view.fragment.LocalResultFragment;
import com.yahoo.search.yhssdk.ui.view.fragment.VideoResultFragment;
import com.yahoo.search.yhssdk.ui.view.fragment.WebResultFragment;
import com.yahoo.search.yhssdk.util.ContactsLoader;
import com.yahoo.search.yhssdk.util.SearchUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity that shows a search bar with suggestions, along with results from multiple
 * search verticals in tabs. Use {@link IntentBuilder} to build the intent that starts it.
 */
public class SearchActivity extends AppCompatActivity implements ISuggestionActionListener, ISuggestionVisibilityListener, IResultPreviewListener {

    /**
     * Log tag used when an app suggestion's component fails to start.
     */
    private String tag = SearchActivity.class.getSimpleName();
    /**
     * Weak reference to this activity, handed to the adapter, controller, search tasks and
     * TrendingManager instead of the activity itself.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced in onCreate by the list from the intent. Its order is the order of pages and tabs,
     * and its size drives getCount, the offscreen limit and whether tabs are shown.
     */
    private ArrayList<SearchVertical> verticals = new ArrayList<>();

    private ViewPager verticalPager;
    private SearchPagerAdapter pagerAdapter;

    /**
     * Starts with empty text, so the first non-empty query always compares as different in
     * performSearch and triggers a tab reload. The pager adapter reads this field when it creates
     * or refreshes fragments.
     */
    private SearchQuery searchQuery = new SearchQuery("");

    /**
     * Inflated lazily, once, by initSuggestions, then added to and removed from contentContainer
     * as the dropdown opens and closes.
     */
    private View suggestionsView;
    private SuggestionController suggestionController;
    private SuggestionAdapter suggestionAdapter;
    private ISearchViewHolder searchBar;
    private Toolbar toolbar;
    private FrameLayout contentContainer;
    private TabLayout tabLayout;
    /**
     * Static, so it is set by IntentBuilder before any activity exists and is shared by every
     * SearchActivity started afterwards. When it is non-null, image and video fragments get this
     * activity as their preview listener.
     */
    private static ISearchResultClickListener searchResultClickListener;

    /**
     Builder class to help construct the intent to start the Activity
     */
    public static class IntentBuilder {
        private static String TAG = "SearchActivity.IntentBuilder";
        private String queryString = null;
        private boolean appSuggestionsEnabled = false;
        private boolean contactSuggestionsEnabled = false;
        /**
         * Default of 5 matches the fallback onCreate uses when the extra is absent.
         */
        private int historyItemCount = 5;
        private boolean videoSearchEnabled = false;
        private boolean imageSearchEnabled = false;
        private boolean webPreviewEnabled = false;
        /**
         * Becomes the "verticals" extra and therefore the page order. The constructor seeds WEB,
         * IMAGE, VIDEO, and enableLocalSearch(true) appends LOCAL at the end.
         */
        private ArrayList<SearchVertical> verticals = new ArrayList<>();
        /**
         * Zero means no custom layout. onCreate and initSearchBar treat any value <= 0 as "use the
         * built-in layout".
         */
        private int customSearchBarLayout;
        private int customSearchAssistLayout;
        private boolean launchWithSuggestionsFlag = false;

        /**
         Constructor for the SearchActivity IntentBuilder
         */
        public IntentBuilder() {
            this.verticals.add(SearchVertical.WEB);
            this.verticals.add(SearchVertical.IMAGE);
            this.verticals.add(SearchVertical.VIDEO);
        }

        /**
         * Set an initial query string to be processed as if it were entered into the
         * search bar
         * @param queryString Query string to be processed
         * @return IntentBuilder to support chaining
         */
        public IntentBuilder setQueryString(String queryString) {
            this.queryString = queryString;
            return this;
        }

        /**
         * Set a callback listener to enable web page preview and handle
         * search result click events
         * @param listener ISearchResultClickListener callback
         * @return IntentBuilder to support chaining
         */
        public IntentBuilder setSearchResultClickListener(ISearchResultClickListener listener) {
            // Writes the activity's static listener field, not an intent extra. It also requests
            // web preview, which only takes effect if SearchSettingsManager allows previews.
            searchResultClickListener = listener;
            SearchSettingsManager.setClickListenerEnabled(true);
            this.enableWebPreview(true);
            return this;
        }

        /**
         * Sets if application suggestions should be shown in the dropdown
         * @param enabled Indicates if app suggestions should be shown in the dropdown
         * @return IntentBuilder to support chaining
         */
        public IntentBuilder showAppSuggestions(boolean enabled) {
            this.appSuggestionsEnabled = enabled;
            return this;
        }

        /**
         * Sets if contact suggestions should be shown in the dropdown
         * @param enabled Indicates if contact suggestions should be shown in the dropdown
         * @return IntentBuilder to support chaining
         */
        public IntentBuilder showContactSuggestions(boolean enabled) {
            this.contactSuggestionsEnabled = enabled;
            return this;
        }

        /**
         * Enables video search in the View. Video search is enabled by default
         * @param enabled Indicates if searching for videos should be allowed
         * @return Builder to support method chaining
         */
        public IntentBuilder enableVideoSearch(boolean enabled) {
            this.videoSearchEnabled = enabled;

            if (!enabled) {
                // Removal only shrinks the list. A later call with true does not put VIDEO back.
                this.verticals.remove(SearchVertical.VIDEO);
            }
            return this;
        }

        /**
         * Enables image search in the View. Image search is enabled by default
         * @param enabled Allows searching for images via the search bar
         * @return Builder to support method chaining
         */
        public IntentBuilder enableImageSearch(boolean enabled) {
            this.imageSearchEnabled = enabled;

            if (!enabled) {
                // Same as video: true leaves the list unchanged, false drops IMAGE if present.
                this.verticals.remove(SearchVertical.IMAGE);
            }
            return this;
        }

        /**
         * Enables local search in the View. Local search is disabled by default
         * @param enabled Allows searching for local results via the search bar
         * @return Builder to support method chaining
         */
        public IntentBuilder enableLocalSearch(boolean enabled) {
            this.imageSearchEnabled = enabled;
            if (enabled) {
                // Appended after whatever verticals remain, so LOCAL is the last tab when enabled.
                this.verticals.add(SearchVertical.LOCAL);
            } else {
                this.verticals.remove(SearchVertical.LOCAL);
            }
            return this;
        }

        /**
         * Allows previewing of web search results, if the settings permit it
         * @param enabled Allows opening links in a WebView preview
         * @return Builder to support method chaining
         */
        public IntentBuilder enableWebPreview(boolean enabled) {
            // The requested value is kept only when settings allow preview. Otherwise the flag
            // keeps its earlier value, false by default.
            if (SearchSettingsManager.isWebPreviewEnabled()) {
                this.webPreviewEnabled = enabled;
            }
            return this;
        }

        /**
         * Sets the number of history items to be stored. A value of 0 disables local history
         * @param count Number of items to be stored and displayed in search history
         * @return Builder to support method chaining
         */
        public IntentBuilder setNumberOfHistoryItems(int count) {
            // Zero is accepted and means no local history. Only negative counts are rejected.
            if (count < 0) {
                throw new IllegalArgumentException("Number of history items should be nonnegative");
            }
            historyItemCount = count;
            return this;
        }

        /**
         * Specifies a resource identifier for a ViewHolder representing the SearchBar
         * @param layoutRes Layout resource identifier, which should implement ISearchViewHolder
         * @return Builder to support method chaining
         */
        public IntentBuilder setCustomSearchBar(int layoutRes) {
            // Only negative ids are rejected. Zero passes and later falls back to the default
            // search bar.
            if (layoutRes < 0) {
                throw new IllegalArgumentException("Not a valid resource");
            }
            customSearchBarLayout = layoutRes;
            return this;
        }

        /**
         * Specifies a resource identifier for a Views representing suggestions
         * @param layoutRes Layout resource identifier of a suggestion item
         * @return Builder to support method chaining
         */
        public IntentBuilder setCustomSearchAssist(int layoutRes) {
            // As with the search bar, zero is accepted and later replaced by the default assist
            // item layout.
            if (layoutRes < 0) {
                throw new IllegalArgumentException("Not a valid resource");
            }
            customSearchAssistLayout = layoutRes;
            return this;
        }

        /**
         Specify if SearchActivity should be launched with the suggestion dropdown focused
         @param enabled Set to true to launch the suggestions on start
         @return Builder to support method chaining
         */
        public IntentBuilder launchWithSuggestions(boolean enabled) {
            this.launchWithSuggestionsFlag = enabled;
            return this;
        }

        /**
         * Builds an Intent to start the SearchActivity with appropriate options
         * @param context Context from which to launch the activity
         * @return Intent to launch SearchActivity
         */
        public Intent buildIntent(Context context) {
            return createIntent(context);
        }

        /**
         * The extra keys here must match those read in onCreate, initSearchBar and
         * initSuggestionSources. The two web preview flags are not extras: they are stored through
         * SearchUtils using the given context as a side effect of building the intent. The
         * verticals list travels as a Serializable and is read back with getSerializableExtra.
         */
        protected Intent createIntent(Context context) {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("query_string", queryString);
            intent.putExtra("apps", appSuggestionsEnabled);
            intent.putExtra("contacts", contactSuggestionsEnabled);

            SearchUtils.storeWebPreviewAllowed(context, SearchSettingsManager.isWebPreviewEnabled());
            SearchUtils.storeWebPreviewEnabled(context, webPreviewEnabled);

            intent.putExtra("num_local_history", historyItemCount);
            intent.putExtra("custom_search_bar", customSearchBarLayout);
            intent.putExtra("custom_search_assist", customSearchAssistLayout);
            intent.putExtra("verticals", verticals);
            intent.putExtra("launch_with_suggestions", launchWithSuggestionsFlag);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On recreation the saved query and, if needed, the SDK settings are restored before any
        // view is built. On a fresh start SearchSDKSettings.checkInitialized is called instead.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            SearchSDKSettings.checkInitialized();
        }

        contextRef = new WeakReference<>(this);
        setContentView(R.layout.yssdk_activity_search);

        // The toolbar must be the support action bar before initSearchBar, which calls
        // getSupportActionBar and adds the search bar view into this toolbar.
        toolbar = (Toolbar) findViewById(R.id.yssdk_toolbar);
        setSupportActionBar(toolbar);

        searchBar = initSearchBar();

        // Overwrites the field's empty default. initVerticalPager and initTabs below depend on
        // this list.
        verticals = (ArrayList) getIntent().getSerializableExtra("verticals");

        // An absent extra reads as 0, so both "not set" and non-positive ids fall back to the
        // built-in assist item layout.
        int searchAssistLayoutId = getIntent().getIntExtra("custom_search_assist", 0);
        if (searchAssistLayoutId <= 0) {
            searchAssistLayoutId = R.layout.yssdk_assist_item;
        }

        Logger.getInstance().initAppContext(this.getApplicationContext());

        // The adapter is created first because the controller is constructed around it and the
        // search bar.
        suggestionAdapter = new SuggestionAdapter(contextRef.get(), searchAssistLayoutId);
        suggestionController = new SuggestionController(contextRef.get(), searchBar, suggestionAdapter);
        // Falls back to 5 when the extra is missing, the same default as the builder.
        suggestionController.setLocalHistoryLimit(getIntent().getIntExtra("num_local_history", 5));

        contentContainer = (FrameLayout) findViewById(R.id.yssdk_content_container);

        // The pager needs its adapter before initTabs, because setupWithViewPager builds the tabs
        // from that adapter.
        initVerticalPager();
        initTabs();

        suggestionController.setSuggestionActionListener(this);

        initSuggestionSources();

        String queryString = getIntent().getStringExtra("query_string");

        // An initial query is shown in the bar and searched in the web category. A null or empty
        // string skips both.
        if (!TextUtils.isEmpty(queryString)) {
            suggestionController.setQueryText(queryString);
            SearchQuery query = new SearchQuery(queryString);
            performSearch(query, SearchVertical.WEB.getKey());
        }

        boolean launchWithSuggestions = getIntent().getBooleanExtra("launch_with_suggestions", false);
        // The dropdown opens only on a fresh launch, so recreating the activity does not reopen
        // it.
        if (launchWithSuggestions && savedInstanceState == null)
            suggestionController.showInitialSuggestions();

        // This receiver is unregistered in finish() and onDestroy().
        LocalBroadcastManager.getInstance(this).registerReceiver(webShareReceiver, new IntentFilter("yssdk_web_share_url"));

    }

    private void initVerticalPager() {
        verticalPager = (ViewPager) findViewById(R.id.vertical_pager);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        // Keeps every page alive so all fragments exist at startup and all receive query updates.
        // For example, 3 verticals give a limit of 2. With a single vertical the value 0 is below
        // ViewPager's minimum of 1, so ViewPager uses its default instead.
        verticalPager.setOffscreenPageLimit(verticals.size() - 1);  //eagerly load everything in start up
        verticalPager.setAdapter(pagerAdapter);
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.yssdk_tab_layout);
        // Creates one tab per page, titled by getPageTitle.
        tabLayout.setupWithViewPager(verticalPager);
        //no tabs are needed with a single vertical
        if(verticals.size() == 1){
            hideTabs();
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        searchQuery = savedInstanceState.getParcelable("saved_search_query");

        // Settings are restored only when the SDK is not initialized in this process, e.g. after
        // the process was recreated. A live process keeps its current settings.
        if (!SearchSDKSettings.isInitialized()) {
            SearchSettingsManager.restoreSettings((HashMap) savedInstanceState.get("search_sdk_settings"));
            Locale locale = (Locale) savedInstanceState.getSerializable("locale_settings");
            if (locale != null) {
                SearchSettingsManager.setLocale(locale);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("saved_search_query", searchQuery);
        outState.putSerializable("search_sdk_settings", SearchSettingsManager.getSettingsMap());
        // The locale is saved only when set, matching the null check in restoreState.
        if (SearchSettingsManager.getLocale() != null) {
            outState.putSerializable("locale_settings", SearchSettingsManager.getLocale());
        }
    }

    private ISearchViewHolder initSearchBar() {

        int searchBarLayoutId = R.layout.yssdk_search_bar;
        int customSearchBar = getIntent().getIntExtra("custom_search_bar", 0);

        // Only the built-in bar gets the up arrow, which onOptionsItemSelected turns into
        // finish(). A custom bar gets none.
        if (customSearchBar <= 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            searchBarLayoutId = customSearchBar;
        }

        // Inflated with no parent, so the MATCH_PARENT params below are what size it inside the
        // toolbar.
        View searchBarView = getLayoutInflater().inflate(searchBarLayoutId, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        toolbar.addView(searchBarView, params);

        // The root view of the layout must itself implement ISearchViewHolder, or onCreate fails
        // with this exception.
        if (searchBarView instanceof ISearchViewHolder) {
            return (ISearchViewHolder) searchBarView;
        } else {
            throw new IllegalArgumentException(searchBarView + "does not implement ISearchViewHolder");
        }
    }

    private void initSuggestionSources() {
        suggestionController.setAppSuggestionsEnabled(isIntentFlagSet("apps"));
        suggestionController.setContactSuggestionsEnabled(isIntentFlagSet("contacts"));

        // Contacts are loaded only when contact suggestions were requested.
        if (isIntentFlagSet("contacts")) {
            ContactsLoader.loadContacts(this);
        }
    }

    private boolean isIntentFlagSet(String flag) {
        return getIntent().getBooleanExtra(flag, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity is paused.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Unregistering also happens in finish(). LocalBroadcastManager ignores a receiver that is
        // no longer registered, so the second call has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webShareReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Tears down the pager state. Emptying verticals makes getCount return 0 before the tabs
        // are removed and the adapter is detached.
        super.finish();
        hideKeyboard();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webShareReceiver);
        // Removing the list from itself empties it.
        verticals.removeAll(verticals);
        tabLayout.removeAllTabs();
        verticalPager.setAdapter(null);
    }

    private void initSuggestions() {
        // Inflated only once. Later calls reuse the same view and its RecyclerView.
        if (suggestionsView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            suggestionsView = layoutInflater.inflate(R.layout.yssdk_suggestions_container, null);
            RecyclerView suggestionList = (RecyclerView) suggestionsView.findViewById(R.id.yssdk_suggest_container);
            suggestionList.setAdapter(suggestionAdapter);
            // Any scroll state change, such as starting a drag on the list, hides the keyboard.
            suggestionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    hideKeyboard();
                }
            });
            suggestionList.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the controller's window token, so the keyboard is hidden for the window holding the
        // search bar.
        imm.hideSoftInputFromWindow(suggestionController.getWindowToken(), 0);
    }

    @Override
    public void performSearch(SearchQuery query, String categoryName) {
        resetSuggestions();
        hideKeyboard();
        // The task runs for every search, even a repeat of the same text. Only the tab reload
        // below is skipped.
        new SearchQueryTask(contextRef.get()).execute(query.getText(), categoryName);

        // Reload the result tabs only when the query text changed
        if (!searchQuery.getText().equalsIgnoreCase(query.getText())) {
            searchQuery = query;

            Locale currentLocale = Locale.getDefault();
            String country = currentLocale.getCountry();
            if (country.equalsIgnoreCase("us")) {
                CountryTracker ct = new CountryTracker(contextRef.get());
            }
            // Makes ViewPager call getItemPosition on each live fragment. That call injects the
            // new searchQuery and calls onResume on it.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void resetSuggestions() {
        suggestionController.clearSuggestions();
    }

    public void onSuggestionSelected(SearchQuery query, SearchAssistData data) {
        int assistItemType = data.getType();
        String queryString = query.getText();
        String queryCategory;

        // Types 1 and 2 are app and contact suggestions
        if (assistItemType == 1 || assistItemType == 2) {
            SearchQueryTask searchQueryTask = new SearchQueryTask(contextRef.get());
            // The task is given the assist item, and its category comes from verticalName, e.g.
            // type 1 gives "apps".
            searchQueryTask.setAssistData(data);
            queryCategory = verticalName (assistItemType);
            searchQueryTask.execute(queryString, queryCategory);
            launchAssistTarget(queryString, data);
        } else {
            // For all other types the dropdown is closed, the text is put in the bar and a normal
            // search runs, e.g. type 5 searches "trending" and an unmapped type such as 4 searches
            // "web".
            suggestionController.clearSuggestions();
            hideSuggestions();
            suggestionController.setQueryText(queryString);
            queryCategory = verticalName (assistItemType);
            performSearch(query, queryCategory);
        }
    }

    @Override
    public void onAppendSuggestionItem(SpannableString text) {
        // Only changes the bar text. No search is started.
        suggestionController.setQueryText(text.toString());
    }

    public void showHistory() {
        ArrayList<String> historyVerticals = new ArrayList<>();
        historyVerticals.add("history");
        // "history" is passed both as the single source and as the second argument.
        suggestionController.showSuggestionList(historyVerticals, "history");
    }

    public void showTrending() {
        ArrayList<String> trendingVerticals = new ArrayList<>();
        trendingVerticals.add("trending");

        // Trending data is refreshed before the list is shown. The second argument is null here,
        // unlike in showHistory.
        TrendingManager trendingManager = TrendingManager.getInstance(contextRef.get());
        trendingManager.refresh();
        suggestionController.showSuggestionList(trendingVerticals, null);
    }

    /**
     * Launches the app or opens the contact behind an assist item
     */
    private void launchAssistTarget(String queryString, SearchAssistData data) {
        int assistItemType = data.getType();
        if (assistItemType == 1) {

            // For app items the info string holds a flattened component name in the
            // "package/class" form.
            ComponentName cn = ComponentName.unflattenFromString(data.getInfo());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK starts the other app in its own task rather than on top of this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            // A failure to start the component is logged rather than propagated.
            try {
                startActivity(intent);
            } catch (Exception ex) {
                Log.w(tag, "Failed to start component: " + cn.flattenToShortString());
            }

        } else if (assistItemType == 2) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // For contact items the info string is used as a lookup key appended to the contacts
            // lookup URI, and ACTION_VIEW opens that contact.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, data.getInfo());
            intent.setData(contactUri);
            startActivity(intent);

        }
    }

    @Override
    public void showSuggestions() {
        hideTabs();
        setAppBarScrollFlags(Toolbar.LayoutParams.MATCH_PARENT);
        initSuggestions();
        // The parent check stops the view from being added twice, since addView throws for a child
        // that already has a parent.
        if (suggestionsView.getParent() == null) {
            contentContainer.addView(suggestionsView);
        }
    }

    private void showTabs() {
        // Tabs return only when there is more than one vertical, consistent with initTabs.
        if(verticals.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideTabs() {
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideSuggestions() {
        contentContainer.removeView(suggestionsView);
        resetSuggestions();
        // While results show, the toolbar scrolls away with the content and reappears on any
        // reverse scroll.
        setAppBarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        showTabs();
    }

    private void setAppBarScrollFlags(int flags) {
        // Assumes the toolbar's parent in the layout is an AppBarLayout, since its layout params
        // are cast to that type.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(flags);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the activity through finish(), which also unregisters the
            // receiver.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the outer activity's verticals and searchQuery fields directly, so each call sees
     * their current values.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment gets the query as it stands at creation time. Later queries reach it
            // through getItemPosition.
            Bundle bundle = new Bundle();
            bundle.putParcelable("search_query", searchQuery);
            Fragment resultFragment;
            SearchVertical vertical = verticals.get(position);

            switch (vertical) {
                case WEB:
                    resultFragment = new WebResultFragment();
                    resultFragment.setArguments(bundle);
                    break;
                case IMAGE:
                    resultFragment = new ImageResultFragment();
                    resultFragment.setArguments(bundle);
                    // The preview listener is attached only when a click listener was set. Clicks
                    // then come back through notifyImageResultClicked or notifyVideoResultClicked.
                    if (searchResultClickListener != null) {
                        ((ImageResultFragment) resultFragment).setPreviewListener(SearchActivity.this);
                    }
                    break;
                case VIDEO:
                    resultFragment = new VideoResultFragment();
                    resultFragment.setArguments(bundle);
                    if (searchResultClickListener != null) {
                        ((VideoResultFragment) resultFragment).setPreviewListener(SearchActivity.this);
                    }
                    break;
                case LOCAL:
                    resultFragment = new LocalResultFragment();
                    resultFragment.setArguments(bundle);
                    break;
                default:
                    // A vertical not covered by these cases yields no fragment.
                    resultFragment = null;
            }
            return resultFragment;
        }

        @Override
        public int getCount() {
            // Follows the list, so the count is 0 after finish() empties it.
            return verticals.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SearchVertical vertical = verticals.get(position);
            switch (vertical) {
                case WEB:
                    return SearchUtils.getTitle(SearchActivity.this, SearchVertical.WEB.getTitleResId());
                case IMAGE:
                    return SearchUtils.getTitle(SearchActivity.this, SearchVertical.IMAGE.getTitleResId());
                case VIDEO:
                    return SearchUtils.getTitle(SearchActivity.this, SearchVertical.VIDEO.getTitleResId());
                case LOCAL:
                    return SearchUtils.getTitle(SearchActivity.this, SearchVertical.LOCAL.getTitleResId());
            }

            // Reached only for verticals not covered above. PagerAdapter's default title is null.
            return super.getPageTitle(position);
        }

        @Override
        public int getItemPosition(Object object) {

            // The fresh bundle overwrites the "search_query" key in each fragment's existing
            // arguments, which getItem created. onResume is then called directly so the fragment
            // reloads with the new query.
            Bundle bundle = new Bundle();
            bundle.putParcelable("search_query", searchQuery);

            if (object instanceof WebResultFragment) {
                WebResultFragment fragment = (WebResultFragment) object;
                if (fragment != null) {
                    fragment.getArguments().putAll(bundle);
                    fragment.onResume();
                }
            } else if (object instanceof ImageResultFragment) {
                ImageResultFragment fragment = (ImageResultFragment) object;
                if (fragment != null) {
                    fragment.getArguments().putAll(bundle);
                    fragment.onResume();
                }
            } else if (object instanceof VideoResultFragment) {
                VideoResultFragment fragment = (VideoResultFragment) object;
                if (fragment != null) {
                    fragment.getArguments().putAll(bundle);
                    fragment.onResume();
                }
            } else if (object instanceof LocalResultFragment) {
                LocalResultFragment fragment = (LocalResultFragment) object;
                if (fragment != null) {
                    fragment.getArguments().putAll(bundle);
                    fragment.onResume();
                }
            }
            // PagerAdapter's default is POSITION_UNCHANGED, so fragments are updated in place and
            // never recreated.
            return super.getItemPosition(object);
        }
    }

    private void logClickEvent(int position, String clickRegion, String suggestionType) {
        // Builds a "click" event tagged with the partner and source from the settings manager,
        // plus the position and a suggestionType extra.
        Event.Builder builder = new Event.Builder(SearchSettingsManager.getHsPart(), SearchSettingsManager.getSearchSource(), "click");
        HashMap<String, String> extras = new HashMap<>();
        extras.put("suggestionType", suggestionType);
        if(suggestionType != "contacts") {
            builder.setQuery(clickRegion);
        }
        builder.setPosition(position);
        builder.setExtras(extras);
        Logger.getInstance().fireEvent(builder.build());
    }

    private void handleAssistItem(SearchAssistData searchAssistData) {

        // Dispatches on the item type: 6 opens history, 7 opens trending. Every other type is
        // logged with its text and then handled as a selected suggestion.
        int assistItemType = searchAssistData.getType();
        int position = searchAssistData.getAdapterPosition();

        switch (assistItemType) {
            case 6: {
                logClickEvent(position, SearchUtils.getHistoryLabel(this), "history");
                showHistory();
                break;
            }
            case 7: {
                logClickEvent(position, SearchUtils.getTrendingLabel(this), "history");
                showTrending();
                break;
            }
            default:
                logClickEvent(position, searchAssistData.getText(), SearchUtils.getSuggestionType(assistItemType));
                onSuggestionSelected(new SearchQuery(searchAssistData.getText()), searchAssistData);
                break;
        }
    }

    /**
     * Entry point for a tapped assist item. All handling happens in handleAssistItem.
     */
    public void onClickAssistItem(SearchAssistData searchAssistData) {
        handleAssistItem(searchAssistData);
    }

    public void notifyWebResultClicked(WebSearchResult webSearchResult) {
        // Forwards to the static listener. webShareReceiver calls this for shared pages, while
        // image and video clicks arrive through the IResultPreviewListener overrides below.
        searchResultClickListener.onWebResultClicked(webSearchResult);
    }

    @Override
    public void notifyImageResultClicked(ImageSearchResult imageSearchResult) {
        searchResultClickListener.onImageResultClicked(imageSearchResult);
    }

    @Override
    public void notifyVideoResultClicked(VideoSearchResult videoSearchResult) {
        searchResultClickListener.onVideoResultClicked(videoSearchResult);
    }

    /**
     * Maps an assist type to a search category: 1 gives "apps", 2 "contacts", 5 "trending", and 3
     * or any other value "web".
     */
    private String verticalName (int assistItemType) {
        switch (assistItemType){
            case 1:
                return "apps";
            case 3:
                return "web";
            case 5:
                return "trending";
            case 2:
                return "contacts";
            default:
                return "web";
        }
    }

    /**
     * Registered in onCreate and unregistered in finish() and onDestroy(). It turns a shared page's URL and title
     * into a web result click.
     */
    private BroadcastReceiver webShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values are read from the broadcast's extras by key and wrapped as a
            // WebSearchResult before being forwarded.
            String url = intent.getStringExtra("com.yahoo.search.yhssdk.weburl");
            String title = intent.getStringExtra("com.yahoo.search.yhssdk.webtitle");
            WebSearchResult result = new WebSearchResult(url);
            result.setTitle(title);
            notifyWebResultClicked(result);
        }
    };

}
