/*
 * Factory for the built-in menu items and the two default lists. Each call creates new objects, so
 * callers can change what they get without affecting later calls. Built-in items carry
 * NEMenuItemInfo(null, 0), whose own isValid is false. The items are still valid because their ids
 * are below FIRST_INJECTED_ITEM_ID and their isValid skips the info check.
 */
package com.netease.yunxin.kit.meeting.sdk.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 内建菜单项对象集合, 用于方便获取, 开发者也可新建相同itemId的菜单对象以描述更多信息
 */
@SuppressWarnings("unused")
public class NEMenuItems {

    /**
     * Private, so the class is used only through its static methods.
     */
    private NEMenuItems() {
    }

    /**
     * 获取内建的工具栏菜单项列表
     * @return 菜单项列表
     */
    public static List<NEMeetingMenuItem> getBuiltinToolbarMenuItemList() {
        // Holds five entries in this order: mic, camera, screen share, participants, manage
        // participants. Index-based builder calls such as removeMenuByIndex and setMenu depend on
        // this order.
        List<NEMeetingMenuItem> itemList = new ArrayList<>();
        itemList.add(micMenu());
        itemList.add(cameraMenu());
        itemList.add(screenShareMenu());
        itemList.add(participantsMenu());
        itemList.add(managerParticipantsMenu());
        return itemList;
    }

    /**
     * 更多菜单项列表
     * @return 菜单项列表
     */
    public static List<NEMeetingMenuItem> getBuiltinMoreMenuItemList() {
        // Holds nine entries, starting with the notification center. switchShowTypeMenu and
        // feedbackMenu are in neither this list nor the toolbar list, so they must be added by
        // hand.
        List<NEMeetingMenuItem> itemList = new ArrayList<>();
        itemList.add(notifyCenterMenu());
        itemList.add(inviteMenu());
        itemList.add(chatMenu());
        itemList.add(whiteBoardShareMenu());
        itemList.add(cloudRecordMenu());
        itemList.add(securityMenu());
        itemList.add(disconnectAudioMenu());
        itemList.add(sipCallMenu());
        itemList.add(settingsMenu());
        return itemList;
    }

    /**
     * 内建的麦克风menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem micMenu() {
        // Built as a checkable item with two states. Its isValid returns true because id 0 is
        // below 100, even though both infos have null text.
        return new NECheckableMenuItem(
                NEMenuIDs.MIC_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的相机menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem cameraMenu() {
        return new NECheckableMenuItem(
                NEMenuIDs.CAMERA_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的视图切换menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem switchShowTypeMenu() {
        // Not part of either default list.
        return new NECheckableMenuItem(
                NEMenuIDs.SWITCH_SHOW_TYPE_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo( null, 0));
    }

    /**
     * 内建的共享menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem screenShareMenu() {
        return new NECheckableMenuItem(
                NEMenuIDs.SCREEN_SHARE_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的参会者menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem participantsMenu() {
        // Uses VISIBLE_EXCLUDE_HOST, while managerParticipantsMenu uses VISIBLE_TO_HOST_ONLY.
        return new NESingleStateMenuItem(
                NEMenuIDs.PARTICIPANTS_MENU_ID, NEMenuVisibility.VISIBLE_EXCLUDE_HOST,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的管理参会者menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem managerParticipantsMenu() {
        return new NESingleStateMenuItem(
                NEMenuIDs.MANAGE_PARTICIPANTS_MENU_ID, NEMenuVisibility.VISIBLE_TO_HOST_ONLY,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的邀请menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem inviteMenu() {
        return new NESingleStateMenuItem(
                NEMenuIDs.INVITE_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的聊天menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem chatMenu() {
        return new NESingleStateMenuItem(
                NEMenuIDs.CHAT_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的文档，白板和标注menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem whiteBoardShareMenu() {
        return new NECheckableMenuItem(
                NEMenuIDs.WHITEBOARD_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的云录制menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem cloudRecordMenu() {
        // Uses VISIBLE_TO_HOST_ONLY, unlike the other checkable built-ins here, which use
        // VISIBLE_ALWAYS.
        return new NECheckableMenuItem(
                NEMenuIDs.CLOUD_RECORD_MENU_ID, NEMenuVisibility.VISIBLE_TO_HOST_ONLY,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的安全menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem securityMenu() {
        // One of three single-state built-ins marked VISIBLE_TO_HOST_ONLY, together with
        // managerParticipantsMenu and sipCallMenu.
        return new NESingleStateMenuItem(
                NEMenuIDs.SECURITY_MENU_ID, NEMenuVisibility.VISIBLE_TO_HOST_ONLY,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的断开语音menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem disconnectAudioMenu() {
        return new NECheckableMenuItem(
                NEMenuIDs.DISCONNECT_AUDIO_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0), new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的通知中心menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem notifyCenterMenu() {
        return new NESingleStateMenuItem(
                NEMenuIDs.NOTIFY_CENTER_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的sip呼叫menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem sipCallMenu() {
        return new NESingleStateMenuItem(
                NEMenuIDs.SIP_CALL_MENU_ID, NEMenuVisibility.VISIBLE_TO_HOST_ONLY,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的设置menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem settingsMenu() {
        return new NESingleStateMenuItem(
                NEMenuIDs.SETTINGS_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0));
    }

    /**
     * 内建的反馈menu
     * @return 菜单项对象
     */
    public static NEMeetingMenuItem feedbackMenu() {
        // Not part of either default list. Like the other built-ins, its id is below the injected
        // range, so it passes isValid despite its null text.
        return new NESingleStateMenuItem(
                NEMenuIDs.FEEDBACK_MENU_ID, NEMenuVisibility.VISIBLE_ALWAYS,
                new NEMenuItemInfo(null, 0));
    }
}
