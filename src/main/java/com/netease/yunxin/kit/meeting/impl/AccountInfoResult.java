/*
 * Parses the reply of account calls into an account-info object for the callback, yielding null
 * whenever the reply is not a JSON object.
 */
package com.netease.yunxin.kit.meeting.impl;

import com.netease.yunxin.kit.meeting.impl.model.AccountInfoImpl;
import com.netease.yunxin.kit.meeting.sdk.NEAccountInfo;
import com.netease.yunxin.kit.meeting.sdk.NECallback;

import org.json.JSONObject;

class AccountInfoResult extends FlutterResult<NEAccountInfo> {

  AccountInfoResult(NECallback<NEAccountInfo> callback) {
    super(callback);
  }

  @Override
  protected NEAccountInfo onParseData(Object data) {
    if (data instanceof JSONObject) {
      return new AccountInfoImpl((JSONObject) data);
    }

    return null;
  }
}
