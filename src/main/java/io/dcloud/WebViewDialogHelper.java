package io.dcloud;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.ui.webview.WebViewFactory;

/**
 * Shows the "no WebView installed" dialog for the host.
 */
public class WebViewDialogHelper extends ContextWrapper {

    public WebViewDialogHelper(Context activity) {
        super(activity);
    }

    /**
     * Hands the dialog's callback to the host, which calls it when no usable WebView is installed.
     */
    public void register(ICallBack callBack) {
        WebViewFactory.setNoWebViewCallBack(new DialogCallBack(this, callBack));
    }

    /**
     * Builds a dialog holding one TextView and gives that view to viewsCallBack.
     */
    public Dialog createDialog(Context context, ICallBack viewsCallBack) {
        Dialog dialog = new Dialog(getBaseContext());
        TextView textView = new TextView(context);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
        viewsCallBack.onCallBack(0, textView);
        return dialog;
    }
}
