/*
 * Menu item with one display state, backed by a single NEMenuItemInfo. It uses the same id-based
 * validation split as the checkable item.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

/**
 * 不带选中态的菜单项(如"邀请"菜单按钮, 无选中态, 只需点击执行对应的action)
 */
public class NESingleStateMenuItem extends NEMeetingMenuItem {
    private final NEMenuItemInfo singleStateItem;  // 该menu唯一状态对应的menuItem

    /**
     * 构造一个不带选中态的菜单项(如"邀请"菜单按钮, 无选中态, 只需点击执行对应的action)
     * @param itemId 菜单项id, 不能和内建的menuId冲突
     * @param menuItem 唯一状态对应的menu
     */
    public NESingleStateMenuItem(int itemId, NEMenuVisibility visibility, NEMenuItemInfo menuItem) {
        super(itemId, visibility);
        this.singleStateItem = menuItem;
    }

    /**
     * Example: id 120 with NEMenuItemInfo("Invite", 0) is valid. Id 120 with null text, or text
     * longer than ten characters, is not. Id 20 is valid even when its info is null.
     */
    @Override
    public boolean isValid() {
        // 开发者注入的自定义菜单项id一定要从NEMenuIDs.FIRST_INJECTED_MENU_ID开始递增
        if (getItemId() < NEMeetingMenuItem.FIRST_INJECTED_ITEM_ID) {
            // 此处为内建menuItem, 故不校验
            return true;
        }
        // 此处为开发者注入的自定义菜单项, 需校验singleStateItem是否合法
        return this.singleStateItem != null && this.singleStateItem.isValid();
    }

    @Override
    public String toString() {
        return "NESingleStateMenuItem{" + "itemId=" + getItemId()
                + ", visibility=" + getVisibility() + ", singleStateItem=" + singleStateItem + '}';
    }

    public NEMenuItemInfo getSingleStateItem() {
        return singleStateItem;
    }
}
