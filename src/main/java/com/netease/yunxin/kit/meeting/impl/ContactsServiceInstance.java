/*
 * Runs contact searches and lookups by account id through the "contacts" service, turning JSON
 * replies into contact objects. Both searches share searchContactList, which builds the argument
 * map and a parser that FlutterResult applies to the reply before the callback sees it.
 */
package com.netease.yunxin.kit.meeting.impl;

import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEContact;
import com.netease.yunxin.kit.meeting.sdk.NEContactsInfoResult;
import com.netease.yunxin.kit.meeting.sdk.NEContactsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsServiceInstance extends BaseService implements NEContactsService {
  @Override
  protected String getServiceName() {
    return "contacts";
  }

  @Override
  public void searchContactListByName(
      String name, int pageSize, int pageNum, NECallback<List<NEContact>> cb) {
    // Passing null for the phone leaves the phoneNumber key out, so only the name filter is sent.
    searchContactList("searchContactListByName", name, null, pageSize, pageNum, cb);
  }

  @Override
  public void searchContactListByPhoneNumber(
      String phone, int pageSize, int pageNum, NECallback<List<NEContact>> cb) {
    searchContactList("searchContactListByPhoneNumber", null, phone, pageSize, pageNum, cb);
  }

  private void searchContactList(String methodName, String name, String phone, int pageSize,
      int pageNum, NECallback<List<NEContact>> cb) {
    Map<String, Object> args = new HashMap<>();
    if (name != null) {
      args.put("name", name);
    }

    if (phone != null) {
      args.put("phoneNumber", phone);
    }
    // Paging values are always sent, with no range check here.
    args.put("pageSize", pageSize);
    args.put("pageNum", pageNum);

    invokeMethod(methodName, args, new FlutterResult<>(data -> {
      // A reply that is not a JSON array yields null, and entries for which fromJson returns null
      // are dropped, so the list can be shorter than the reply.
      if (data instanceof JSONArray) {
        JSONArray jsonArray = (JSONArray) data;
        List<NEContact> infoList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
          NEContact contact = NEContact.fromJson(jsonArray.optJSONObject(i));
          if (contact != null) {
            infoList.add(contact);
          }
        }
        return infoList;
      }

      return null;
    }, cb));
  }

  @Override
  public void getContactsInfo(List<String> accountIds, NECallback<NEContactsInfoResult> cb) {
    invokeMethod("getContactsInfo", accountIds,
        new FlutterResult<>(data -> {
          if (data instanceof  JSONObject) {
            List<NEContact> foundList = new ArrayList<>();
            List<String> notFoundList = new ArrayList<>();

            JSONObject jsonObject = (JSONObject) data;
            // optJSONArray gives null when a key is missing or not an array, leaving that list
            // empty rather than failing.
            JSONArray found = jsonObject.optJSONArray("foundList");
            if (found != null && found.length() > 0) {
              for (int i = 0;i < found.length(); i++ ) {
                NEContact contact = NEContact.fromJson(found.optJSONObject(i));
                if (contact != null) {
                  foundList.add(contact);
                }
              }
            }

            JSONArray notFound = jsonObject.optJSONArray("notFoundList");
            if (notFound != null && notFound.length() > 0) {
              for (int i = 0;i < notFound.length(); i++ ) {
                // Each entry is turned into a string with toString, so numeric ids arrive as their
                // decimal text.
                notFoundList.add(notFound.opt(i).toString());
              }
            }

            return new NEContactsInfoResult(foundList, notFoundList);
          }

          return null;
        },cb));
  }
}
