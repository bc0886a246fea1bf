/*
 * Builds and sends a red-packet request, choosing between a plain transfer and an order-linked
 * bonus based on the arguments. The constructor assembles the whole request, with the token in the
 * URL query. execute posts it through the shared API client, and onSuccess hands the server's
 * reply string to the caller's callback unchanged.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.entity.MyLocation;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * 发红包
 */
public class SendRedPacketTask extends AbstractApiCommand<String> implements ApiCommand {
    public SendRedPacketTask(Context context,
                             int value,
                             String to,
                             String oid,
                             long appointment,
                             MyLocation location,
                             MyLocation destination,
                             ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // The transfer endpoint is used, with the amount sent as money, only when there is no
        // start location and the order id is blank. A null location with an order id, or a
        // location without one, goes to the order bonus endpoint.
        if (location == null && StringUtils.isBlank(oid)) {
            // 直接发红包
            request.setUrl(ApiConstants.SEND_RED_PACKAGE_WITHOUT_ORDER + "?token=" + getToken());
            request.addParam("money", value);
            request.addParam("to", to);
        } else {
            request.setUrl(ApiConstants.SEND_RED_PACKAGE + "?token=" + getToken());
            // On this endpoint the same amount is sent as bonus, and oid and appointment are added
            // as given, so oid can be blank here when a location was supplied.
            request.addParam("bonus", value);
            request.addParam("to", to);
            request.addParam("oid", oid);
            request.addParam("appointment", appointment);
            // Start coordinates, city code and address are sent only when a location exists;
            // without one the request carries no start fields at all.
            if (location != null) {
                request.addParam("latitude", location.getLatitude());
                request.addParam("longitude", location.getLongitude());
                request.addParam("city", location.getCityCode());
                request.addParam("address", location.getAddress());
            }
            if (destination != null) {
                request.addParam("destination", destination.getAddress());
                request.addParam("destinationLatitude", destination.getLatitude());
                request.addParam("destinationLongitude", destination.getLongitude());
            } else {
                // Without a destination the server still receives all three destination fields: a
                // fixed Chinese placeholder text and 0.0 for both coordinates.
                request.addParam("destination", "没有目的地");
                request.addParam("destinationLatitude", 0.0);
                request.addParam("destinationLongitude", 0.0);
            }
        }
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        App.getComponents().getApiClient().post(request, responseCallback);
    }

    @Override
    protected void onSuccess(String result) {
        callback.onSuccess(result);
    }
}
