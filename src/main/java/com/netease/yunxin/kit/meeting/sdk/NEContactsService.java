package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

/**
 * @api_category public
 * @platform Android
 */
public interface NEContactsService {

  /**
   * 通过账号查找联系人
   */
  void getContactsInfo(
      List<String> contactsUserList, NECallback<NEContactsInfoResult> callback);

  /**
   * 根据名字查找联系人
   */
  void searchContactListByName(
      String usernameContain, int size, int page, NECallback<List<NEContact>> callback);

  /**
   * 根据手机号查找联系人
   */
  void searchContactListByPhoneNumber(
      String phoneNumberContain, int size, int page, NECallback<List<NEContact>> callback);
}
