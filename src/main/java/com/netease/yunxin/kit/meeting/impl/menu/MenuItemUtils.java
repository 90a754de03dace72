/*
 * Converts menu data to and from JSON. menuItem2Json encodes a single-state or checkable menu item
 * as an object with a numeric type tag, and json2ClickInfo decodes a click event into a plain or
 * stateful click info. Both methods return null instead of throwing when the input is null,
 * invalid, of an unknown kind or cannot be encoded.
 */
package com.netease.yunxin.kit.meeting.impl.menu;

import com.netease.yunxin.kit.meeting.sdk.menu.NECheckableMenuItem;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMeetingMenuItem;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuClickInfo;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMenuItemInfo;
import com.netease.yunxin.kit.meeting.sdk.menu.NESingleStateMenuItem;
import com.netease.yunxin.kit.meeting.sdk.menu.NEStatefulMenuClickInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemUtils {

    /**
     * These are the type tags written into item JSON. The click-info tags below reuse the same
     * numbers but belong to a different payload, so the two pairs are independent.
     */
    private static final int checkableMenuItemType = 1;
    private static final int singleStateMenuItemType = 0;

    private static final int normalClickInfoType = 0;
    private static final int statefulClickInfoType = 1;

    /**
     * The JSON shape depends on the subclass. Single-state items carry one info object; checkable
     * items carry uncheckInfo, checkInfo and the current checked flag. Visibility is sent as the
     * enum ordinal, so reordering its constants changes the value that is sent.
     */
    public static JSONObject menuItem2Json(NEMeetingMenuItem item) {
        if (item == null || !item.isValid()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("itemId", item.getItemId());
            json.put("visibility", item.getVisibility().ordinal());
            if (item instanceof NESingleStateMenuItem) {
                NESingleStateMenuItem singleStateMenuItem = (NESingleStateMenuItem) item;
                json.put("type", singleStateMenuItemType);
                json.put(
                    "info",
                    menuItemInfo2Json(singleStateMenuItem.getSingleStateItem())
                );
                return json;
            } else if (item instanceof NECheckableMenuItem) {
                NECheckableMenuItem checkableMenuItem = (NECheckableMenuItem) item;
                json.put("type", checkableMenuItemType);
                json.put(
                    "uncheckInfo",
                    menuItemInfo2Json(checkableMenuItem.getUncheckStateItem())
                );
                json.put(
                    "checkInfo",
                    menuItemInfo2Json(checkableMenuItem.getCheckedStateItem())
                );
                json.put("checked", checkableMenuItem.isChecked());
                return json;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The text key is left out when text is null, while icon is written unconditionally.
     */
    private static JSONObject menuItemInfo2Json(NEMenuItemInfo info)
        throws JSONException {
        JSONObject json = new JSONObject();
        if (info.getText() != null) {
            json.put("text", info.getText());
        }
        json.put("icon", info.getIcon());
        return json;
    }

    public static NEMenuClickInfo json2ClickInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A missing or non-numeric type becomes -1 and falls to the default branch, which returns
        // null. For example, {type:1, itemId:3, state:1} yields a stateful info for item 3 with
        // state 1; itemId and state read as 0 when absent.
        int type = json.optInt("type", -1);
        switch (type) {
            case normalClickInfoType:
                {
                    return new NEMenuClickInfo(json.optInt("itemId"));
                }
            case statefulClickInfoType:
                {
                    return new NEStatefulMenuClickInfo(
                        json.optInt("itemId"),
                        json.optInt("state")
                    );
                }
            default:
                {
                    return null;
                }
        }
    }
}
