/*
 * Stand-in for the uni-app host SDK's WebView install listener: the host reports the download and
 * install of a WebView package through it.
 */
package io.dcloud.common.DHInterface;

public interface IWebViewInstallListener {
    void onDownloadProgress(int progress);

    void onDownloadFinish(int result);

    void onInstallFinish(int result);
}
