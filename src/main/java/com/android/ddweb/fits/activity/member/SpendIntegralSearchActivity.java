/*
 * Narrows a fixed list of strings in a ListView as the user types. onCreate binds an EditText and
 * the list, backs the list with a SearchAdapter over hanzi and keeps that adapter's Filter.
 * MyWatcher reruns the filter with the whole current text after every edit, and the adapter shows
 * the matches.
 */
package com.android.ddweb.fits.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.adapter.SearchAdapter;

public class SpendIntegralSearchActivity extends BaseActivity {

    private EditText  autoCompleteTextView;
    private Filter mFilter;
    private ListView listView;
    private EditText editText;
    private Context mContext = this;
    public SearchAdapter adapter = null;

    /**
     * The only data source: every entry passed to the adapter and searched by its filter.
     */
    public String hanzi[] = {"长江证券100002","长江证券100001","农业银行200001","工商银行300001", "招商银行100001","建设银行100001", "中国银行100002", "华夏银行500002", "上海银行100010", "浦发银行200009"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spend_integral_search);

        autoCompleteTextView = (EditText)findViewById(R.id.custom_auto_complete_tv);
        listView = (ListView) findViewById(R.id.custom_auto_complete_listview);
        // The watcher is added before mFilter is assigned, which is why afterTextChanged checks
        // mFilter for null.
        autoCompleteTextView.addTextChangedListener(new MyWatcher());

        adapter = new SearchAdapter(SpendIntegralSearchActivity.this,android.R.layout.simple_dropdown_item_1line,hanzi,-1);
        listView.setAdapter(adapter);
        mFilter = adapter.getFilter();


    }

    public boolean enoughToFilter() {
        return true;
    }

    private class MyWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (mFilter!=null) {
                // Filters on the full field text each time rather than only the changed part, so
                // deleting characters widens the results again.
                mFilter.filter(autoCompleteTextView.getText());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }
}
