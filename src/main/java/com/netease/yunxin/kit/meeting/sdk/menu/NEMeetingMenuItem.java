/*
 * Abstract base shared by the single-state and checkable items. It holds an id and a visibility,
 * bases equality and hashing on the id alone, and leaves isValid to subclasses, which returns
 * false when not overridden.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

import java.util.Objects;

/**
 * 菜单项抽象基类
 */
public abstract class NEMeetingMenuItem {
    public static final int ITEM_TITLE_MAX_LENGTH = 10;
    /**
     * Subclasses' isValid treats ids at or above this value as injected and validates their infos;
     * it has the same value as NEMenuIDs.FIRST_INJECTED_MENU_ID.
     */
    public static final int FIRST_INJECTED_ITEM_ID = 100;  // 开发者注入的第一个menuItem开始的id
    private int itemId;
    /**
     * Stays VISIBLE_ALWAYS when the one-argument constructor is used.
     */
    private NEMenuVisibility visibility = NEMenuVisibility.VISIBLE_ALWAYS;

    public NEMeetingMenuItem(int itemId) {
        this.itemId = itemId;
    }

    /**
     * 以id和visibility构造一个menuItem
     * @param itemId 不冲突的菜单项id
     * @param visibility 菜单项的可见性
     */
    public NEMeetingMenuItem(int itemId, NEMenuVisibility visibility) {
        this.itemId = itemId;
        this.visibility = visibility;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NEMeetingMenuItem) {
            // 判等时只需判断itemId是否相等, 因visibility可改变
            return ((NEMeetingMenuItem) obj).itemId == itemId;
        }
        return false;
    }

    @Override
    public String toString() {
        return "NEMeetingMenuItem{" + "itemId=" + itemId + ", visibility=" + visibility + '}';
    }

    /**
     * Hashes only itemId to stay consistent with equals. Calling setItemId on an item already used
     * as a HashSet element or HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(itemId);
    }

    public int getItemId() {
        return itemId;
    }

    public NEMenuVisibility getVisibility() {
        return visibility;
    }

    /**
     * 判断菜单项是否有效
     * 内建menuItem总是有效, 注入的menuItem需确认菜单项信息合法才算有效
     * @return true表示有效, false表示无效
     */
    public boolean isValid() {
        // A subclass that does not override this is always reported invalid.
        return false;
    }

    /**
     * 设置新的menuId
     * @param itemId 菜单项id
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * 设置新的菜单可见性
     * @param visibility 菜单项可见性
     */
    public void setVisibility(NEMenuVisibility visibility) {
        this.visibility = visibility;
    }
}
