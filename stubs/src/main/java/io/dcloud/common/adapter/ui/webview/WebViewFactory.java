/*
 * Stand-in for the uni-app host SDK's WebViewFactory. It keeps what the plug-in hands to the host:
 * the callback to show when no WebView is installed, the "other" callback and the install listener.
 * The host (a test or example playing it) reads them back to report to the plug-in.
 */
package io.dcloud.common.adapter.ui.webview;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.DHInterface.IWebViewInstallListener;

public final class WebViewFactory {
    private static ICallBack noWebViewCallBack;
    private static ICallBack otherCallBack;
    private static IWebViewInstallListener installListener;

    private WebViewFactory() {}

    public static void setNoWebViewCallBack(ICallBack callBack) {
        noWebViewCallBack = callBack;
    }

    public static ICallBack getNoWebViewCallBack() {
        return noWebViewCallBack;
    }

    public static void setOtherCallBack(ICallBack callBack) {
        otherCallBack = callBack;
    }

    public static ICallBack getOtherCallBack() {
        return otherCallBack;
    }

    public static void setWebViewInstallListener(IWebViewInstallListener listener) {
        installListener = listener;
    }

    public static IWebViewInstallListener getWebViewInstallListener() {
        return installListener;
    }
}
