/*
 * Runs a keyword POI search: each text change starts a new asynchronous nationwide query for the
 * first page of up to 20 results. Only the reply equal to the latest query fills the list. Tapping
 * a result returns it in the "PoiItem" extra with RESULT_OK, which MapChoiceActivity's
 * onActivityResult reads.
 */
package com.teltenex.client.presentation.ui.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.adapter.PoiAdapter;
import com.teltenex.client.presentation.ui.other.SimpleTextWatcher;
import com.teltenex.client.util.ToastUtil;

import java.util.List;

public class MapSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    private static final String TAG = "LocationSearchActivity";


    private EditText editSearch;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiAdapter adapter;
    private ListView listView;

    private List<PoiItem> poiItems;// poi数据
    private PoiResult poiResult; // poi返回的结果

    private String keyWord = "";

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            PoiItem poiItem = (PoiItem) adapter.getItem(i);
            Intent intent = getIntent();

            // The launching intent is reused as the result data.
            intent.putExtra("PoiItem", poiItem);
            
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        setupView();
    }
    
    protected void setupView(){
        listView = findViewById(R.id.list_view);
        adapter = new PoiAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        editSearch = findViewById(R.id.edit_search);
        editSearch.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every change, including deleting down to an empty field, starts a new search.
                doSearchQuery();
            }
        });
    }
    

    
    
    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery() {
        keyWord = editSearch.getText().toString().trim();
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        // A new PoiSearch is made per query; earlier searches may still reply to this listener, so
        // their results are filtered out below.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {  // 搜索poi的结果
                // Replies to any query other than the latest are ignored, so a slow reply to old
                // text cannot overwrite newer results.
                if (result.getQuery().equals(query)) {  // 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();  // 取得第一页的poiitem数据，页数从数字0开始
                    adapter.setPoiItems(poiItems);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Shown when a success reply has no result or query; other codes show nothing.
                ToastUtil.show("暂无数据");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        
    }

    /**
     * Finishes without setResult, so the caller gets RESULT_CANCELED.
     */
    public void back(View view) {
        finish();
    }

}
