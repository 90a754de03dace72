/*
 * Describes a web app's icon set and picks the image to show. A theme-specific entry in mobileIcon
 * wins over defaultIcon, and toJson packs all three fields for sending.
 */
package com.netease.yunxin.kit.meeting.sdk.history;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class NEMeetingWebAppIconItem implements Serializable {
    public String defaultIcon;
    public String notifyIcon;
    public Map<String, String> mobileIcon;

    /**
     * Returns the icon_light entry of mobileIcon, or defaultIcon when that entry is absent or
     * null.
     */
    public String getLightIcon() {
        if (mobileIcon.get(NEMeetingWebAppIconKeys.lightIconKey) != null) {
            return mobileIcon.get(NEMeetingWebAppIconKeys.lightIconKey);
        }
        return defaultIcon;
    }

    public String getDarkIcon() {
        if (mobileIcon.get(NEMeetingWebAppIconKeys.darkIconKey) != null) {
            return mobileIcon.get(NEMeetingWebAppIconKeys.darkIconKey);
        }
        return defaultIcon;
    }

    /**
     * Any exception while filling in stops the puts at that key, and the partly filled object is
     * still returned.
     */
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("defaultIcon", defaultIcon);
            jsonObject.put("notifyIcon", notifyIcon);
            jsonObject.put("mobileIcon", new JSONObject(mobileIcon));
        }catch (Exception e){}
        return jsonObject;
    }
    static class NEMeetingWebAppIconKeys {
        static final String lightIconKey = "icon_light";
        static final String darkIconKey = "icon_dark";
    }
}
