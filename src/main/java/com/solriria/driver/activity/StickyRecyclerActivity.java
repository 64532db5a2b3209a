/*
 * Base screen for searchable lists grouped under sticky letter headers, with a side bar of letters
 * for jumping through the list. Subclasses supply the adapter, count text, hint and icon through
 * protected getters, and load data in requestListData. That method runs on start, on every search
 * text change, on the search key, on pull-down and on a reload result. Loaded lists go through
 * setNewData, which sorts items by sort letter with a Chinese-locale Collator, records where each
 * letter first appears for the side bar, and gives the sorted list to the adapter. onInitValue
 * relies on the views that onInitView looks up.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.StickyRecyclerAdapter;
import com.solriria.driver.utils.CharacterParser;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.work.api.open.model.client.OpenStickyData;
import com.work.util.KeyboardUtils;
import com.work.util.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class StickyRecyclerActivity<T extends OpenStickyData, A extends StickyRecyclerAdapter<T>> extends BaseActivity implements
        OnQuickSideBarTouchListener, TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener, TextWatcher {

    private QuickSideBarView mQuickSideBarView;
    private QuickSideBarTipsView mQuickSideBarTipsView;
    private RecyclerView mRecyclerView;

    /**
     * Maps each sort letter to the index of its first item in the sorted list; rebuilt by
     * filledListData on every new list.
     */
    private HashMap<String, Integer> mLetterMap = new HashMap<>();
    /**
     * Letters in the order they first appear in the sorted list; this is what the side bar shows.
     */
    private List<String> mLetters = new ArrayList<>();

    private EditText mSearch;
    private ImageView mHeaderIcon;
    private TextView mHeaderCount;
    protected A mAdapter;

    /**
     * Created in onInitValue and used by sortName to turn names into a string whose first
     * character becomes the sort letter.
     */
    protected CharacterParser mCharacterParser;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mQuickSideBarView = findViewById(R.id.side_bar);
        mQuickSideBarTipsView = findViewById(R.id.side_bar_tips);
        mSearch = findViewById(R.id.search);
        mHeaderIcon = findViewById(R.id.header_icon);
        mHeaderCount = findViewById(R.id.header_count);

        // The list is inserted at index 0 of the container, below the search layout, so later
        // children of the container draw over it.
        RelativeLayout container = findViewById(R.id.container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.search_layout);
        container.addView(createRefreshRecyclerView(), 0, layoutParams);

        mRecyclerView = getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // getAdapter must be overridden to return an adapter, because the default returns null and
        // the listener call needs an instance.
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecoration);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());

        mCharacterParser = new CharacterParser();

        updateCount();
        mSearch.setOnEditorActionListener(this);
        mSearch.setHint(getSearchHint());
        // Once attached, every edit to the search box sends a request through afterTextChanged.
        mSearch.addTextChangedListener(this);
        updateHeader();
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);

        setMore(false);
        // Screens with pull-down start with a refresh; others request directly with the current
        // search text.
        if (isPullDownLoad()) {
            // 下拉刷新
            doPullRefreshing();
        } else {
            requestListData(mSearch.getText().toString().trim());
        }
    }

    @Override
    public boolean isPullUpLoad() {
        return true;
    }

    protected void updateHeader() {
        // -1 means no icon, and the layout's image is left as it is.
        if (getHeaderCountIcon() != -1) {
            mHeaderIcon.setImageResource(getHeaderCountIcon());
        }

        updateCount();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        mQuickSideBarTipsView.setText(letter, position, y);
        // A letter missing from the current list still shows the tip but does not scroll. A known
        // letter scrolls its first item to the top with no offset.
        if (mLetterMap.containsKey(letter)) {
            Integer pos = mLetterMap.get(letter);
            if (pos != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        mQuickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key reloads, with a loading indicator. Returning false leaves the key
        // event to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showProgressLoading();
            requestListData(mSearch.getText().toString().trim());

            KeyboardUtils.hideSoftInput(mSearch);
        }
        return false;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // 下拉刷新
        clearSearch();
        // clearSearch has just emptied the box, so this requests the list without a keyword.
        requestListData(mSearch.getText().toString().trim());
    }

    /**
     * The watcher is removed while the text is cleared, so afterTextChanged does not send a
     * request on top of the caller's own.
     */
    private void clearSearch() {
        mSearch.removeTextChangedListener(this);
        mSearch.setText(null);
        mSearch.addTextChangedListener(this);

        KeyboardUtils.hideSoftInput(mSearch);
    }

    /**
     * Does nothing until onInitValue has created the adapter.
     */
    protected void setNewData(List<T> data) {
        if (mAdapter != null) {
            filledListData(data);
            updateCount();
        }
    }

    protected void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    protected void updateCount() {
        int resCount = getResCount();
        if (mAdapter != null && resCount != -1) {
            // Shows zero when the adapter has fewer than two items, otherwise one less than its
            // item count; for example, 6 items show 5.
            int count = mAdapter.getItemCount() - 2 < 0 ? 0 : mAdapter.getItemCount() - 1;
            String text = getString(resCount, count);
            SpannableString span = StringUtils.getTextHeight(text, String.valueOf(count), ContextCompat.getColor(this, R.color.color_2da0f0));
            setHeaderCount(span);
        }
    }

    protected void setHeaderCount(SpannableString spannableString) {
        mHeaderCount.setText(spannableString);
    }

    protected void setHeaderCount(SpannableStringBuilder spannableString) {
        mHeaderCount.setText(spannableString);
    }

    protected void filledListData(List<T> data) {
        // 数据已刷新, 重新计算悬浮索引数据
        clearLetter();

        // Sort letters are filled in lazily inside the comparator, so an item without a letter
        // gets one from its sort name the first time it is compared. Items that share a letter
        // compare as equal, and because Collections.sort is stable they keep their incoming order.
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(data, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                // 计算中文拼音 排序首字母
                chineseToPy(lhs);
                chineseToPy(rhs);

                // 排序逻辑
                return collator.compare(lhs.getSortLetter(), rhs.getSortLetter()) < 0 ? -1 :
                        (collator.compare(lhs.getSortLetter(), rhs.getSortLetter()) > 0 ? 1 : 0);
            }
        });

        // After sorting, items with the same letter sit together, so the recorded index is where
        // each run starts. For example, sorted letters A, A, B record A at 0 and B at 2.
        int i = 0;
        for (T item : data) {
            // 对相同的索引只记录第一个索引所在的位置
            addLetter(item.getSortLetter(), i);
            i++;
        }
        mQuickSideBarView.setLetters(mLetters);

        mAdapter.setNewData(data);
    }

    protected void chineseToPy(T item) {
        // An item that already has a letter keeps it, so each item's letter is computed at most
        // once.
        if (TextUtils.isEmpty(item.getSortLetter())) {
            sortName(item, item.getSortName());
        }
    }

    protected void sortName(T item, String name) {
        // An empty name, an empty conversion result and a first character outside A–Z all map to
        // ★. For example, a conversion starting with "zh" gives Z, and one starting with "8" gives
        // ★.
        if (TextUtils.isEmpty(name)) {
            item.setSortLetter("★");
        } else {
            String pinyin = mCharacterParser.getSelling(name);
            if (pinyin.length() == 0) {
                item.setSortLetter("★");
            } else {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    item.setSortLetter(sortString.toUpperCase());
                } else {
                    item.setSortLetter("★");
                }
            }
        }
    }

    private void addLetter(String letter, int position) {
        // Repeated letters are ignored, so the map keeps only the first position of each letter.
        if (!mLetterMap.containsKey(letter)) {
            mLetterMap.put(letter, position);
            mLetters.add(letter);
        }
    }

    private void clearLetter() {
        if (mLetterMap != null) {
            mLetterMap.clear();
        }
        if (mLetters != null) {
            mLetters.clear();
        }
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_sticky_recycler;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap only does something when the screen was launched with this boolean extra. Then the
        // tapped item is returned under the same key and the screen finishes, with RESULT_CANCELED
        // as the result code.
        if (getIntent().getBooleanExtra("StickyRecyclerActivity", false)) {
            OpenStickyData item = mAdapter.getItem(position);
            setResult(RESULT_CANCELED, new Intent().putExtra("StickyRecyclerActivity", item));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reload code triggers a new load. Without pull-down, the search is cleared and
        // the list is requested without a keyword.
        if (resultCode == Constants.ReloadCode) {
            if (isPullDownLoad()) {
                // 下拉刷新
                doPullRefreshing();
            } else {
                clearSearch();
                requestListData(mSearch.getText().toString().trim());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, deletions included, sends a request with the trimmed text.
        requestListData(s.toString().trim());
    }

    /**
     * Empty hook; subclasses send their list request here and pass the results to setNewData.
     */
    protected void requestListData(String keyword) {
    }

    /**
     * -1 skips the count text. Subclasses return a format string resource that takes the count.
     */
    protected int getResCount() {
        return -1;
    }

    protected int getSearchHint() {
        return R.string.app_name;
    }

    /**
     * -1 leaves the header icon unchanged.
     */
    protected int getHeaderCountIcon() {
        return -1;
    }

    /**
     * Must be overridden, because onInitValue calls methods on the returned adapter.
     */
    protected A getAdapter() {
        return null;
    }
}
