/*
 * Describes a menu item with two display states. It holds one NEMenuItemInfo for the checked
 * state, one for the unchecked state, and a mutable checked flag that setChecked writes and
 * isChecked reads. Validation is split by id: ids below FIRST_INJECTED_ITEM_ID pass without any
 * check, while injected ids need both infos to be present and valid.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

/**
 * 带选中态的菜单项(如麦克风工具栏的菜单项, 有开麦/选中状态及关麦/非选中状态两个状态, 根据状态显示不同的图标)
 */
public class NECheckableMenuItem extends NEMeetingMenuItem {
    private final NEMenuItemInfo checkedStateItem;  // 选中状态对应的menuItem
    private final NEMenuItemInfo uncheckStateItem;  // 非选中状态对应的menuItem
    /**
     * Starts false unless the five-argument constructor supplies a value, and changes only through
     * setChecked.
     */
    private boolean checked;  // 菜单项处于选中状态

    /**
     * 构造一个带选中态的菜单项(如麦克风工具栏的菜单项)
     * @param itemId 菜单项id, 不能和内建的menuId冲突
     * @param uncheckedStateItem 非选中状态的菜单项对象
     * @param checkedStateItem 选中状态的菜单项对象
     */
    public NECheckableMenuItem(int itemId, NEMenuVisibility visibility, NEMenuItemInfo uncheckedStateItem,
                               NEMenuItemInfo checkedStateItem) {
        super(itemId, visibility);
        this.checkedStateItem = checkedStateItem;
        this.uncheckStateItem = uncheckedStateItem;
    }

    /**
     * Works like the four-argument constructor but also sets the initial checked state; note that
     * the unchecked info comes before the checked info in the parameter list.
     */
    public NECheckableMenuItem(int itemId, NEMenuVisibility visibility, NEMenuItemInfo uncheckedStateItem,
                               NEMenuItemInfo checkedStateItem, boolean checked) {
        super(itemId, visibility);
        this.checkedStateItem = checkedStateItem;
        this.uncheckStateItem = uncheckedStateItem;
        this.checked = checked;
    }

    /**
     * Example: id 100 with a checked info ("On", icon) and a null unchecked info fails the null
     * check and returns false. Id 0 with two NEMenuItemInfo(null, 0) returns true without looking
     * at either info.
     */
    @Override
    public boolean isValid() {
        // 对接时注入的菜单项id一定要从NEMenuIDs.FIRST_INJECTED_MENU_ID开始递增
        if (this.getItemId() < NEMeetingMenuItem.FIRST_INJECTED_ITEM_ID) {
            // 此处为内建的menuItem, 故不校验
            return true;
        }
        // 此处为开发者注入的自定义菜单项, 需校验checkedStateItem及uncheckStateItem是否合法
        return this.checkedStateItem != null && this.checkedStateItem.isValid()
                && this.uncheckStateItem != null && this.uncheckStateItem.isValid();
    }

    @Override
    public String toString() {
        return "NECheckableMenuItem{" + "itemId=" + getItemId() + ", visibility=" + getVisibility()
                + ", checkedStateItem=" + checkedStateItem + ", uncheckStateItem=" + uncheckStateItem
                + ", checked=" + checked + '}';
    }

    public NEMenuItemInfo getCheckedStateItem() {
        return checkedStateItem;
    }

    public NEMenuItemInfo getUncheckStateItem() {
        return uncheckStateItem;
    }

    /**
     * check是否为选中状态
     * @return true表示已选中
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置当前选中态
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
