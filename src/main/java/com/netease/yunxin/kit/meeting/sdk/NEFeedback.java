/*
 * Carries one feedback report (category, description, time, image paths and an audio dump flag)
 * and serializes it to a JSONObject.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈
 * @api_category public
 * @platform Android
 * */
public class NEFeedback{
    /**
     * 问题类型
     */
    private String category;

    /**
     * 问题描述
     */
    private String description;

    /**
     * 出现问题的时间
     */
    private long time;

    /**
     * 图片路径
     */
    private List<String> imageList;

    /**
     * 当前问题是否需要提供音频信息
     */
    private boolean needAudioDump;


    /**
     * Stores the given image list itself, so later edits by the caller show up in toJson.
     */
    public NEFeedback(String category, String description, long time, List<String> imageList, boolean needAudioDump) {
        this.category = category;
        this.description = description;
        this.time = time;
        this.imageList = imageList;
        this.needAudioDump = needAudioDump;
    }

    /**
     * Keys match the field names and the images become a JSON array. Any exception is swallowed,
     * and the object is returned with whatever keys were put before it.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("category", category);
            obj.put("description", description);
            obj.put("time", time);
            obj.put("imageList", new JSONArray(imageList));
            obj.put("needAudioDump", needAudioDump);
        } catch (Exception e) {
        }
        return obj;
    }


    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public long getTime() {
        return time;
    }

    public boolean isNeedAudioDump() {
        return needAudioDump;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setNeedAudioDump(boolean needAudioDump) {
        this.needAudioDump = needAudioDump;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
