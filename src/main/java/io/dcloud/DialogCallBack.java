/*
 * Shows a dialog when called, then registers two WebViewFactory listeners: one holding the dialog,
 * one sharing the dialog's one-slot TextView array.
 */
package io.dcloud;

import android.app.Dialog;
import android.widget.TextView;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.ui.webview.WebViewFactory;

/**
 * @ClassName: DialogCallBack
 *             未安装WebView的显示UI界面
 */
class DialogCallBack implements ICallBack {

    final ICallBack callBack;

    final WebViewDialogHelper helper;

    DialogCallBack(WebViewDialogHelper helper, ICallBack callBack) {
        this.helper = helper;
        this.callBack = callBack;
    }

    @Override
    public Object onCallBack(int pID, Object pArgs) {
        // ViewsCallBack and WebViewInstallListener receive this same array, so both see whichever
        // TextView is stored in it.
        final TextView[] views = new TextView[1];
        final Dialog dialog = helper.createDialog(helper,
                new ViewsCallBack(views));
        dialog.show();
        WebViewFactory.setOtherCallBack(new DialogCallBackListener(dialog));
        WebViewFactory.setWebViewInstallListener(new WebViewInstallListener(views));
        // pID and pArgs are ignored; the result is always null.
        return null;
    }

}
