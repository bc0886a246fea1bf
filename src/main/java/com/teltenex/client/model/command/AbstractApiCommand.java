/*
 * Base for commands that make one server call. run() passes a new adapter to the subclass's
 * execute(), which starts the request. The adapter logs failures and routes both outcomes back
 * into this command, where the subclass's onSuccess turns the raw response into the value given to
 * the caller's ApiCallback. Subclasses must set callback and request in their constructors before
 * run().
 */
package com.teltenex.client.model.command;

import android.content.Context;

import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.PreferenceUtil;

public abstract class AbstractApiCommand<Response> extends AppCommand {

    /**
     * Raw-typed, so onSuccess may hand the caller any type, such as an Integer or a List.
     */
    protected ApiCallback callback;
    protected BaseApiRequest request;

    public AbstractApiCommand(Context context) {
        super(context);
    }

    @Override
    public void run() {
        // Only the start of the request is guarded: an exception from execute is printed and no
        // callback hears of it.
        try {
            execute(new CallbackAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void execute(ResponseCallback<Response> callback);

    protected abstract void onSuccess(Response response);

    public String getToken() {
        return PreferenceUtil.getCache("token");
    }

    /**
     * Public so subclasses can report their own parse failures with -1001, as LoginCommand and
     * MyDetailCommand do.
     */
    public void onError(int errCode, String errMsg) {
        callback.onError(errCode, errMsg);
    }

    /* Forwards the network result back to the enclosing command. */
    private class CallbackAdapter implements ResponseCallback<Response> {
        @Override
        public void onError(int errCode, String errMsg) {
            LogUtil.logInfo("AbstractApiCommandImpl",
                            String.format("xx---code=%s, message=%s", errCode, errMsg));
            AbstractApiCommand.this.onError(errCode, errMsg);
        }

        @Override
        public void onSuccess(Response response) {
            AbstractApiCommand.this.onSuccess(response);
        }
    }
}
