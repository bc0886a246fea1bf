/*
 * Drives the car screens. Each public method shows the view's loading state, builds one request
 * command with an ApiCallback and calls execute. The callback dismisses loading and hands the
 * result back to the view, and every error goes through showError. The view must implement the
 * interface each method casts it to (brand list, model list, single model or auth view), or the
 * cast throws ClassCastException. saveCarModel checks the image path locally first, and only then
 * shows loading and submits.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.model.api.response.CarBrand;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.CarAuthCommand;
import com.teltenex.client.model.request.CarBrandListCommand;
import com.teltenex.client.model.request.CarDetailCommand;
import com.teltenex.client.model.request.CarModelListCommand;
import com.teltenex.client.other.BrandComparator;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.CarView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.util.PinyinUtil;
import com.teltenex.client.util.ToastUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarPresenter extends BasePresenter implements CarView {
    public CarPresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void loadCarBrands() {
        ((CarBrandListView) view).showLoadingView();
        CarBrandListCommand cmd = new CarBrandListCommand(context, new ApiCallback<List<CarBrand>>() {
            @Override
            public void onSuccess(List<CarBrand> brands) {
                ((CarBrandListView) view).dismissLoadingView();

                // A null or empty list skips the letter tagging and the sort, and is passed to the
                // view unchanged.
                if (brands != null && brands.size() > 0) {
                    for (CarBrand brand : brands) {
                        // Letters are assigned to all brands before Collections.sort runs, so
                        // every brand carries one when the comparator is applied.
                        brand.setFirstLetter(PinyinUtil.getFirstLetter(brand.getName()));
                    }
                    // Sorts the same list in place, so the view receives that sorted instance.
                    Collections.sort(brands, new BrandComparator());
                }
                ((CarBrandListView) view).onLoadCarBrandSuccess(brands);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        // execute starts the request; the callbacks above run only after that.
        cmd.execute();
    }

    @Override
    public void loadCarModels(int brandId) {
        ((CarModelListView) view).showLoadingView();
        CarModelListCommand cmd = new CarModelListCommand(context, brandId, new ApiCallback<List<CarModel>>() {
            @Override
            public void onSuccess(List<CarModel> carModels) {
                ((CarModelListView) view).dismissLoadingView();
                ((CarModelListView) view).onLoadCarModelSuccess(carModels);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    public void loadCarModel(int modelId) {
        ((SingleCarModelView) view).showLoadingView();
        CarDetailCommand cmd = new CarDetailCommand(context, modelId, new ApiCallback<CarModel>() {
            @Override
            public void onSuccess(CarModel carModel) {
                ((SingleCarModelView) view).dismissLoadingView();
                ((SingleCarModelView) view).onLoadCarModelSuccess(carModel);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    @Override
    public void saveCarModel(String filePath, CarModel carModel) {
        // Validation fails fast with a toast and no loading state, so a null, empty or blank path
        // never produces a request.
        if (StringUtils.isBlank(filePath)) {
            ToastUtil.show("请拍照或选择图片");
            return;
        }

        File file = new File(filePath);
        // A path that names no existing file is also rejected before loading is shown.
        if (!file.exists()) {
            ToastUtil.show("图片不存在");
            return;
        }
        ((AuthView) view).showLoadingView();

        // The command receives the path string, not the File checked above.
        CarAuthCommand cmd = new CarAuthCommand(context, filePath, carModel, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((AuthView) view).dismissLoadingView();
                ToastUtil.show("提交成功");
                ((AuthView) view).onAuthSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }
}
