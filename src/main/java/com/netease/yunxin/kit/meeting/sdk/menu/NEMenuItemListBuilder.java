/*
 * Edits a private copy of a menu item list and hands it back through build. The starting list is
 * the built-in toolbar list, the built-in more-menu list, or any given list. Every mutator returns
 * the builder so calls can be chained, and the add and set methods quietly ignore a null item.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NEMenuItemListBuilder {
    List<NEMeetingMenuItem> itemList;

    public static NEMenuItemListBuilder toolbarMenuBuilder() {
        return new NEMenuItemListBuilder(NEMenuItems.getBuiltinToolbarMenuItemList());
    }

    public static NEMenuItemListBuilder moreMenuBuilder() {
        return new NEMenuItemListBuilder(NEMenuItems.getBuiltinMoreMenuItemList());
    }

    public NEMenuItemListBuilder(List<NEMeetingMenuItem> itemList) {
        // Copies the list so edits here do not change the caller's list; the item objects
        // themselves are still shared.
        this.itemList = new ArrayList<>(itemList);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size-1, as ArrayList does.
     */
    public NEMenuItemListBuilder removeMenuByIndex(int index) {
        itemList.remove(index);
        return this;
    }

    /**
     * Uses the iterator's remove, so it drops every item with this id, not just the first, without
     * a ConcurrentModificationException.
     */
    public NEMenuItemListBuilder removeMenuById(int itemId) {
        Iterator<NEMeetingMenuItem> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            NEMeetingMenuItem menuItem = iterator.next();
            if (menuItem.getItemId() == itemId) {
                iterator.remove();
            }
        }
        return this;
    }

    public NEMenuItemListBuilder addMenu(NEMeetingMenuItem menuItem) {
        if (menuItem != null) {
            itemList.add(menuItem);
        }
        return this;
    }

    public NEMenuItemListBuilder addMenu(int index, NEMeetingMenuItem menuItem) {
        if (menuItem != null) {
            itemList.add(index, menuItem);
        }
        return this;
    }

    public NEMenuItemListBuilder setMenu(int index, NEMeetingMenuItem menuItem) {
        if (menuItem != null) {
            itemList.set(index, menuItem);
        }
        return this;
    }

    /**
     * Replaces only the first item with a matching id; if none matches, the list is left
     * unchanged.
     */
    public NEMenuItemListBuilder replaceMenuById(int itemId, NEMeetingMenuItem menuItem) {
        if (menuItem != null) {
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                NEMeetingMenuItem item = itemList.get(i);
                if (item.getItemId() == itemId) {
                    itemList.set(i, menuItem);
                    break;
                }
            }
        }
        return this;
    }

    public NEMeetingMenuItem getMenu(int index) {
        return itemList.get(index);
    }

    /**
     * Returns the first matching item, or null when no item has this id.
     */
    public NEMeetingMenuItem getMenuById(int itemId) {
        for (NEMeetingMenuItem menuItem : itemList) {
            if (menuItem.getItemId() == itemId) {
                return menuItem;
            }
        }
        return null;
    }

    /**
     * Returns the builder's own list rather than a copy, so later calls on this builder change a
     * list that was already returned.
     */
    public List<NEMeetingMenuItem> build() {
        return itemList;
    }
}
