package com.netease.yunxin.kit.meeting.ui;

/** 第三方H5页面 */
public class NEWebAppActivity extends NECommonActivity {}
