package com.netease.yunxin.kit.meeting.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * 反馈
 * @api_category public
 * @platform Android
 * */
public interface NEFeedbackService {
    /**
     * 反馈信息
     *
     * @param feedback 反馈的内容
     */
    void feedback(NEFeedback feedback, NECallback<Void> callback);

    /**
     * 加载反馈页面
     *
     * @param context 当前上下文
     * @param cls     Activity 类
     */
    void loadFeedbackView(Context context, Class<? extends Activity> cls, NECallback<Void> callback);
}
