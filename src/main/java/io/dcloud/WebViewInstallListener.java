/*
 * Writes download and install progress as text into the TextView held in views[0]. A result of 0
 * counts as success and any other value as failure.
 */
package io.dcloud;

import android.widget.TextView;

import io.dcloud.common.DHInterface.IWebViewInstallListener;

/**
 * Shows the WebView download and install progress in the dialog's TextView.
 */
class WebViewInstallListener implements IWebViewInstallListener {

    final TextView[] views;

    WebViewInstallListener(TextView[] views) {
        this.views = views;
    }

    @Override
    public void onDownloadProgress(int progress) {
        show("下载中 " + progress + "%");
    }

    @Override
    public void onDownloadFinish(int result) {
        show(result == 0 ? "下载完成，正在安装" : "下载失败");
    }

    @Override
    public void onInstallFinish(int result) {
        show(result == 0 ? "安装完成" : "安装失败");
    }

    private void show(String text) {
        // Updates are dropped until the dialog has filled the slot.
        if (views[0] != null) {
            views[0].setText(text);
        }
    }
}
