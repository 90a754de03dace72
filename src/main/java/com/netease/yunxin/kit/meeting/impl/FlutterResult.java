/*
 * Turns each reply from a messenger method call into exactly one NECallback.onResult(code, msg,
 * data) call, and makes none when the callback is null. success reads "code", "msg", "key" and
 * "data" from a JSONObject reply. error parses the string code into an int, and notImplemented
 * reports a fixed code. The payload passes from parseData to parseResultData to onParseData, which
 * applies the optional converter or else casts the raw value.
 */
package com.netease.yunxin.kit.meeting.impl;

import com.netease.yunxin.kit.meeting.impl.converter.Converter;
import com.netease.yunxin.kit.meeting.impl.model.MeetingInfoImpl;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.utils.JSONUtils;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import org.json.JSONObject;

class FlutterResult<Data> implements IFlutterMessenger.IResult {
  private static final String TAG = "FlutterResult";
  private static final String KEY_CODE = "code";
  private static final String KEY_MSG = "msg";
  private static final String KEY_DATA = "data";
  private static final String KEY_METHOD = "key";

  private final NECallback<Data> callback;
  /**
   * May be null, in which case onParseData hands back the raw payload through an unchecked cast.
   */
  private final Converter<Object, ? extends Data> converter;

  FlutterResult(NECallback<Data> callback) {
    this(null, callback);
  }

  FlutterResult(Converter<Object, ? extends Data> converter, NECallback<Data> callback) {
    this.converter = converter;
    this.callback = callback;
  }

  @Override
  public void success(Object result) {
    if (this.callback != null) {
      // These defaults survive when the reply is not a JSONObject (for example null), so the
      // callback gets ERROR_CODE_UNEXPECTED with null data.
      String msg = NEMeetingError.ERROR_MSG_UNEXPECTED;
      int code = NEMeetingError.ERROR_CODE_UNEXPECTED;
      Data data = null;
      if (result instanceof JSONObject) {
        try {
          JSONObject json = (JSONObject) result;
          // A missing or non-numeric "code" falls back to ERROR_CODE_UNEXPECTED rather than 0, so
          // it is never mistaken for success.
          code = json.optInt(KEY_CODE, NEMeetingError.ERROR_CODE_UNEXPECTED);
          msg = JSONUtils.getString(json, KEY_MSG);
          String method = JSONUtils.getString(json, KEY_METHOD);
          // Parsing runs inside the try, so a converter or cast failure reaches the callback as an
          // error instead of being thrown back to the messenger.
          data = parseData(method, json.opt(KEY_DATA));
        } catch (Throwable e) {
          LogUtils.e(TAG, "deal with callback error ", e);
          // Returning here keeps the callback to a single invocation per reply.
          this.callback.onResult(NEMeetingError.ERROR_CODE_UNEXPECTED, e.getMessage(), null);
          return;
        }
      }
      this.callback.onResult(code, msg, data);
    }
  }

  private Data parseData(String key, Object data) {
    // An explicit JSON null short-circuits before the key switch, so the MeetingInfoImpl cast
    // never sees it.
    if (data == JSONObject.NULL) {
      return null;
    }
    // A null key is mapped to "" because a switch on a null String throws NullPointerException.
    switch (key != null ? key : "") {
      case NEMethodNamConstant.GET_CURRENT_MEETING_INFO_METHOD_NAME:
        // The Data cast is erased and unchecked, so the caller's callback type must accept a
        // MeetingInfoImpl.
        return (Data) new MeetingInfoImpl((JSONObject) data);
      default:
        return parseResultData(data);
    }
  }

  @Override
  public void error(String errCode, String errMsg, Object details) {
    if (this.callback != null) {
      int code;
      try {
        // For example, "404" gives 404. Both "ERR" and a null errCode throw NumberFormatException
        // and fall back to ERROR_CODE_UNEXPECTED.
        code = Integer.parseInt(errCode);
      } catch (NumberFormatException e) {
        code = NEMeetingError.ERROR_CODE_UNEXPECTED;
      }
      // The message repeats the parsed code. For example, code 404 with errMsg "x" gives "404|x"
      // when details is null, and "404|x|d" when details prints as "d".
      this.callback.onResult(
          code, code + "|" + errMsg + (details != null ? "|" + details.toString() : ""), null);
    }
  }

  @Override
  public void notImplemented() {
    if (this.callback != null) {
      this.callback.onResult(NEMeetingError.ERROR_CODE_NOT_IMPLEMENTED, NEMeetingError.ERROR_MSG_NOT_IMPLEMENTED, null);
    }
  }

  private Data parseResultData(Object data) {
    // Both an absent key (Java null from opt) and JSONObject.NULL yield null without calling
    // onParseData.
    if (data != null && data != JSONObject.NULL) {
      return onParseData(data);
    } else {
      return null;
    }
  }

  /**
   * Protected so a subclass can replace conversion. The default applies the converter when one is
   * set, otherwise an unchecked cast.
   */
  protected Data onParseData(Object data) {
    if (converter != null) {
      return converter.convert(data);
    }
    return (Data) data;
  }
}
