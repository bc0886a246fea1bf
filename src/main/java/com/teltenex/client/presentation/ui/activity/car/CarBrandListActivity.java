/*
 * Lets the user pick a car brand from an alphabetical list and then a model, and passes the final
 * choice back to whoever started this screen. doCreate binds views, asks the presenter for brands
 * and builds the list; the presenter later hands the brands to onLoadCarBrandSuccess, which fills
 * the shared adapter. Tapping a brand opens CarModelListActivity for a result, and a side letter
 * bar scrolls the list. When the model screen returns OK with data, this screen forwards that same
 * result and closes, so both screens close together.
 */
package com.teltenex.client.presentation.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.CarBrand;
import com.teltenex.client.presentation.contract.CarView;
import com.teltenex.client.presentation.presenter.CarPresenter;
import com.teltenex.client.presentation.ui.adapter.CarBrandAdapter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.view.SideBar;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

import java.util.List;

public class CarBrandListActivity extends BaseAuthActivity implements CarView.CarBrandListView {
    private CarView carAuthPresenter;
    private List<CarBrand> datas;
    @BindView(R.id.list_view)
    XListView listView;
    @BindView(R.id.sidebar)
    SideBar sideBar;
    @BindView(R.id.tv_char)
    TextView hintTv;

    private CarBrandAdapter adapter;

    private static final int REQUEST_CODE_CAR_CHOICE = 10;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_brand);
        ButterKnife.bind(this);

        // CarPresenter takes this activity as both context and view callback;
        // onLoadCarBrandSuccess relies on the adapter that setupView creates.
        carAuthPresenter = new CarPresenter(this, this);
        carAuthPresenter.loadCarBrands();

        setupView();
    }

    private void setupView() {
        // datas is handed over as it stands; the real list arrives through setData in
        // onLoadCarBrandSuccess.
        adapter = new CarBrandAdapter(this, datas);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                // position counts the XListView header as row 0, so tapping the first brand gives
                // position 1 and adapter item 0.
                CarBrand brand = (CarBrand) adapter.getItem(position - 1);
                Intent intent = new Intent(CarBrandListActivity.this, CarModelListActivity.class);
                // The brand goes in under the key that CarModelListActivity reads back.
                intent.putExtra("CarBrand", brand);
                startActivityForResult(intent, REQUEST_CODE_CAR_CHOICE);
            }
        });
        sideBar.setOnSelectListener(new SideBar.OnLetterSelectListener() {
            @Override
            public void onSelect(String s) {
                // Shows the touched letter as a large hint; "#" jumps straight to the top.
                if (s != null) {
                    hintTv.setVisibility(View.VISIBLE);
                    hintTv.setText(s);
                    if ("#".equals(s)) {
                        listView.setSelection(0);
                    } else {
                        // For "C", 67 - 65 gives 2; if the adapter reports index 5 for it the list
                        // scrolls to row 6, while a negative index is passed through unchanged.
                        char [] words = s.toCharArray();
                        // offset of the letter from 'A'
                        int position = adapter.findPositionForLetter(words[0]-65);
                        // +1 skips the XListView header row, as the item click's -1 does
                        listView.setSelection(position >= 0 ? position + 1 : position);
                    }
                }
            }
            @Override
            public void onMoveUp(String letter) {
                // Lifting the finger hides the hint again.
                hintTv.setVisibility(View.GONE);
                hintTv.setText(letter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the brand list open so another brand can be picked.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    /**
     * Replaces the adapter's contents and redraws the list once the presenter delivers the brands.
     */
    @Override
    public void onLoadCarBrandSuccess(List<CarBrand> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
