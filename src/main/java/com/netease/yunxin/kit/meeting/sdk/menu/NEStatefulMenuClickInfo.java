/*
 * Click event for a stateful item. It adds an int state to the inherited id and exposes it both as
 * a raw value and as a checked flag.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

/**
 * 带选中状态的menuItem, 在点击后抛出的事件对象中包含menuId以及点击后的选中态
 */
public class NEStatefulMenuClickInfo extends NEMenuClickInfo {
    /**
     * 点击/改变选中态后的状态
     */
    private final int state;

    public NEStatefulMenuClickInfo(int itemId, int state) {
        super(itemId);
        this.state = state;
    }

    /**
     * 点击该菜单项后, 该菜单项是否处于选中状态
     * @return true表示已选中
     */
    public boolean isChecked() {
        // Interpreting the int is left entirely to NEMenuItemStates.isChecked; this class does not
        // read the value itself.
        return NEMenuItemStates.isChecked(this.state);
    }

    @Override
    public String toString() {
        return "NEStatefulMenuClickInfo{" + "itemId=" + getItemId()
                + "state=" + state + '}';
    }

    public int getState() {
        return state;
    }
}
