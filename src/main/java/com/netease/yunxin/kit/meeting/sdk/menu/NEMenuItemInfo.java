/*
 * Holds the text and icon resource id shown for one menu state, and checks whether the text has a
 * usable length.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

public class NEMenuItemInfo {
    public static final int ITEM_TITLE_MAX_LENGTH = 10;
    private String text;  // option文本
    private int icon;  // 图标资源id

    public NEMenuItemInfo(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    /**
     * 判断option对象是否有效
     * @return true表示有效
     */
    public boolean isValid() {
        // A null text counts as length 0 and is invalid. For example, "" gives 0 and fails, ten
        // characters pass, and eleven fail. Length is counted in UTF-16 units, as String.length
        // does.
        int titleLen = this.text != null ? this.text.length() : 0;
        // 入参合法性检查: 校验文本长度
        return (titleLen > 0 && titleLen <= ITEM_TITLE_MAX_LENGTH);
    }

    @Override
    public String toString() {
        return "NEMenuItemInfo{" + "text='" + text + '\'' + ", icon='" + icon + '\'' + '}';
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }
}
