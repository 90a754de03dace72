/*
 * Bundles the audio profile, scenario and enableAINS flag into a JSON object, and offers two
 * factory presets.
 */
package com.netease.yunxin.kit.meeting.sdk.media;

import org.json.JSONException;
import org.json.JSONObject;

public class NEAudioProfile {

    /**
     * 会议声音品质
     */
    public static NEAudioProfile createSpeechAudioProfile() {
        return new NEAudioProfile(0, 1, true);
    }

    /**
     * 高保真音质
     */
    public static NEAudioProfile createMusicAudioProfile() {
        return new NEAudioProfile(5, 2, false);
    }

    public int profile;
    public int scenario;
    public boolean enableAINS;

    /**
     * Sets profile and scenario to -1 and lets the caller choose only enableAINS.
     */
    public NEAudioProfile(boolean enableAINS) {
        this(-1, -1, enableAINS);
    }

    public NEAudioProfile(int profile, int scenario, boolean enableAINS) {
        this.profile = profile;
        this.scenario = scenario;
        this.enableAINS = enableAINS;
    }

    /**
     * Unlike the web app toJson methods here, this one throws JSON errors to the caller instead of
     * swallowing them.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("profile", profile);
        result.put("scenario", scenario);
        result.put("enableAINS", enableAINS);
        return result;
    }
}
