/*
 * Holds a corporation's login settings and parses them from JSON, keeping only the
 * identity-provider entries that themselves parse. isForceSSOLogin decides from the level and that
 * list whether login must go through SSO.
 */
package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业信息
 */
public class NEMeetingCorpInfo {
  /**
   * 企业应用列表
   */
  public final  List<NEMeetingIdpInfo>  idpList;
  /**
   * 应用appKey
   */
  public final String appKey;
  /**
   * 企业名称
   */
  public final String corpName;
  /**
   * 企业代码
   */
  public final String corpCode;
  /**
   * 登录验证等级
   */
  public final NEMeetingCorpSSOLevel ssoLevel;


  public NEMeetingCorpInfo(String appKey, String corpName, String corpCode, NEMeetingCorpSSOLevel ssoLevel,List<NEMeetingIdpInfo> idpList) {
    this.appKey=appKey;
    this.corpName=corpName;
    this.corpCode=corpCode;
    this.ssoLevel=ssoLevel;
    this.idpList=idpList;
  }

  /**
   * 是否强制SSO登录
   */
  public boolean isForceSSOLogin() {
    // FORCE alone is not enough: with an empty provider list there is nothing to log in with, so
    // the result is false.
    return ssoLevel==NEMeetingCorpSSOLevel.FORCE&& !idpList.isEmpty();
  }



  public static NEMeetingCorpInfo fromJson(JSONObject object) {
    try {
      // A missing idpList gives an empty list rather than null.
      JSONArray array = object.optJSONArray("idpList");
      List<NEMeetingIdpInfo> idpList = new ArrayList<>();
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject idpObj = array.optJSONObject(i);
          if(idpObj != null) {
            NEMeetingIdpInfo idp =NEMeetingIdpInfo.fromJson(idpObj);
            if (idp != null) {
              idpList.add(idp);
            }
          }
        }
      }
      // appKey is required, since getString throws when it is absent. ssoLevel is an ordinal that
      // defaults to 0 (NONE), so a value of 3 or a negative one throws. Either failure makes the
      // method return null.
      return new NEMeetingCorpInfo(object.getString("appKey"),
          JSONUtils.getString(object, "appName"),
          JSONUtils.getString(object, "corpCode"),
          NEMeetingCorpSSOLevel.values()[object.optInt("ssoLevel", 0)],
          idpList);
    }catch (Exception e) {
      return null;
    }
  }




}
