/*
 * Immutable value that carries the id of a clicked menu item; NEStatefulMenuClickInfo extends it
 * with a state.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

public class NEMenuClickInfo {
    /**
     * 点击/改变选中态的菜单项id
     */
    private final int itemId;

    public NEMenuClickInfo(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "NEMenuClickInfo{" + "itemId=" + itemId + '}';
    }

    public int getItemId() {
        return itemId;
    }
}
