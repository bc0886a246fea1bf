/*
 * Takes the app-wide UI thread and executor from App components, so subclasses pass only a
 * Context.
 */
package com.teltenex.client.model.command;

import android.content.Context;

import com.teltenex.client.application.App;

public abstract class AppCommand extends BaseCommand {

    public AppCommand(Context context) {
        super(context, App.getComponents().getUiThread(), App.getComponents().getExecutor());
    }
}
