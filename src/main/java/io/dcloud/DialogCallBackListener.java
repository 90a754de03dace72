package io.dcloud;

import android.app.Dialog;

import io.dcloud.common.DHInterface.ICallBack;

/**
 * Closes the dialog when the host calls back.
 */
class DialogCallBackListener implements ICallBack {

    final Dialog dialog;

    DialogCallBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object onCallBack(int pID, Object pArgs) {
        dialog.dismiss();
        return null;
    }
}
