/*
 * Fires WebViewFactory's callbacks in the order the host would, on an Activity that has a
 * WebViewDialogHelper registered. After each step it prints the first content child's text of one
 * dialog and whether that dialog is showing.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import io.dcloud.WebViewDialogHelper;
import io.dcloud.common.adapter.ui.webview.WebViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** -Dargs="PROGRESS..." : the host finds no WebView, reports each download progress, then calls back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDialogExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WebViewDialogHelper(activity).register(null);

        WebViewFactory.getNoWebViewCallBack().onCallBack(0, null);
        // Taken once, right after the first callback; every later step inspects this same dialog
        // rather than any newer one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("no WebView", dialog);
        // Blank entries are skipped; a non-numeric one makes Integer.parseInt throw.
        for (String progress : System.getProperty("args", "").trim().split("\\s+")) {
            if (progress.isEmpty()) continue;
            WebViewFactory.getWebViewInstallListener().onDownloadProgress(Integer.parseInt(progress));
            print("progress " + progress, dialog);
        }
        WebViewFactory.getOtherCallBack().onCallBack(0, null);
        print("other callback", dialog);
    }

    private static void print(String step, Dialog dialog) {
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(step + ": text=\"" + text.getText() + "\" showing=" + dialog.isShowing());
    }
}
