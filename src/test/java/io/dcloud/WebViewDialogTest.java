/*
 * Checks the dialog flow of WebViewDialogHelper once registered. The no-WebView callback from
 * WebViewFactory must show a dialog, download progress must appear in that dialog's text, and the
 * other callback must close it. Each callback is fired directly through the getters WebViewFactory
 * exposes.
 */
package io.dcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import io.dcloud.common.adapter.ui.webview.WebViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    @Test
    public void dialogShowsProgressAndClosesWhenHostCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WebViewDialogHelper(activity).register(null);

        // the host finds no WebView
        WebViewFactory.getNoWebViewCallBack().onCallBack(0, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        WebViewFactory.getWebViewInstallListener().onDownloadProgress(42);
        // The progress text is expected as the first child of the dialog's content view, and 42
        // must appear in it.
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("42"));

        WebViewFactory.getOtherCallBack().onCallBack(0, null);
        assertFalse(dialog.isShowing());
    }
}
