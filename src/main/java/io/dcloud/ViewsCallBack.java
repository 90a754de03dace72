package io.dcloud;

import android.widget.TextView;

import io.dcloud.common.DHInterface.ICallBack;

/**
 * Receives the dialog's TextView and keeps it in the shared slot.
 */
class ViewsCallBack implements ICallBack {

    final TextView[] views;

    ViewsCallBack(TextView[] views) {
        this.views = views;
    }

    @Override
    public Object onCallBack(int pID, Object pArgs) {
        views[0] = (TextView) pArgs;
        return null;
    }
}
