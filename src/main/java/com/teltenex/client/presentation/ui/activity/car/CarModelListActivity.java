/*
 * Lists the models of the brand passed in the launch intent and returns the tapped model to the
 * caller. doCreate reads the brand extra, asks the presenter for that brand's models and builds
 * the list, and onLoadCarModelSuccess later fills the adapter. A tap puts the model into the
 * launch intent and finishes with RESULT_OK, which CarBrandListActivity then forwards to its own
 * caller.
 */
package com.teltenex.client.presentation.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.CarBrand;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.presentation.contract.CarView;
import com.teltenex.client.presentation.presenter.CarPresenter;
import com.teltenex.client.presentation.ui.adapter.CarModelAdapter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.view.xlist.XListView;
import com.teltenex.client.util.ToastUtil;

import java.util.List;

public class CarModelListActivity extends BaseAuthActivity implements CarView.CarModelListView {
    private CarView carAuthPresenter;
    private List<CarModel> datas;
    @BindView(R.id.list_view)
    XListView listView;

    private CarModelAdapter adapter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);

        // Without a brand there is no id to load, so the screen shows an error toast and closes
        // before the presenter or adapter is created.
        CarBrand carBrand = getEntityFromIntent(getIntent(), "CarBrand", CarBrand.class.getName());
        if (carBrand == null) {
            ToastUtil.show("参数异常");
            finish();
        } else {
            carAuthPresenter = new CarPresenter(this, this);
            carAuthPresenter.loadCarModels(carBrand.getId());
            setupView();
        }
    }

    private void setupView() {
        setText(R.id.navigation_title_tv, "型号选择");

        adapter = new CarModelAdapter(this, datas);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                // Subtracts the XListView header row, so position 1 is the first model.
                CarModel model = (CarModel) adapter.getItem(position - 1);
                // Because the launch intent is reused, the result carries the CarBrand extra
                // alongside the chosen model under "CarChoice".
                Intent intent = getIntent();
                intent.putExtra("CarChoice", model);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    /**
     * The presenter calls this with the brand's models; it relies on setupView having created the
     * adapter.
     */
    @Override
    public void onLoadCarModelSuccess(List<CarModel> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
