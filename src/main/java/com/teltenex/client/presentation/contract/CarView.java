/*
 * Declares what a car presenter offers (loading brands, loading models for a brand id, saving a
 * model with a file path) along with four nested view callbacks, each of which can also show
 * loading and messages.
 */
package com.teltenex.client.presentation.contract;

import com.teltenex.client.model.api.response.CarBrand;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

import java.util.List;

public interface CarView {
    interface CarBrandListView extends LoadingView, MessageView {
        void onLoadCarBrandSuccess(List<CarBrand> responseList);
    }

    interface CarModelListView extends LoadingView, MessageView {
        void onLoadCarModelSuccess(List<CarModel> responseList);
    }

    /**
     * SingleCarModelView and CarModelListView share the name onLoadCarModelSuccess but take one
     * model versus a list, so a class implementing both has two overloads.
     */
    interface SingleCarModelView extends LoadingView, MessageView {
        void onLoadCarModelSuccess(CarModel response);
    }

    interface AuthView extends LoadingView, MessageView {
        void onAuthSuccess();
    }

    void loadCarBrands();

    /**
     * Models are requested by brand id, not by brand object.
     */
    void loadCarModels(int brandId);

    void saveCarModel(String filePath, CarModel carModel);
}
