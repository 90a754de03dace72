/*
 * Implements the pre-meeting service: scheduling, editing and cancelling meetings, looking up
 * meeting items, favorites, remote and local history, transcriptions, cloud records, chatroom
 * history and web apps. Each request goes to BaseService.invokeMethod with a method name and a
 * payload built here. It is paired with a FlutterResult that turns the reply into the callback's
 * type, either through an overridden onParseData or a GsonConverters converter. Meeting items
 * cross that boundary as JSON through MeetingItemImpl, so scheduling and editing first check that
 * the item came from createScheduleMeetingItem and holds sane times. Pushed
 * onMeetingItemInfoChanged calls fan out to the listener set, which the add/remove and
 * schedule-status register methods share.
 */
package com.netease.yunxin.kit.meeting.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.yunxin.kit.meeting.impl.converter.GsonConverters;
import com.netease.yunxin.kit.meeting.impl.model.MeetingItemImpl;
import com.netease.yunxin.kit.meeting.impl.model.MeetingItemLiveImpl;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NECallback;
import com.netease.yunxin.kit.meeting.sdk.NELocalHistoryMeeting;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingError;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItem;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemLive;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingItemStatus;
import com.netease.yunxin.kit.meeting.sdk.NEMeetingRecord;
import com.netease.yunxin.kit.meeting.sdk.NEPreMeetingListener;
import com.netease.yunxin.kit.meeting.sdk.NEPreMeetingService;
import com.netease.yunxin.kit.meeting.sdk.NEScheduleMeetingStatusListener;
import com.netease.yunxin.kit.meeting.sdk.NEScheduledMember;
import com.netease.yunxin.kit.meeting.sdk.chat.NEChatroomHistoryMessageSearchOption;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatCustomMessage;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatFileMessage;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatImageMessage;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatMessage;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatMessageType;
import com.netease.yunxin.kit.meeting.sdk.chat.NEMeetingChatTextMessage;
import com.netease.yunxin.kit.meeting.sdk.history.NEMeetingWebAppItem;
import com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeeting;
import com.netease.yunxin.kit.meeting.sdk.history.NERemoteHistoryMeetingDetail;
import com.netease.yunxin.kit.meeting.sdk.transcription.NEMeetingTranscriptionInfo;
import com.netease.yunxin.kit.meeting.sdk.transcription.NEMeetingTranscriptionMessage;
import com.netease.yunxin.kit.meeting.ui.NEWebAppActivity;
import com.netease.yunxin.kit.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreMeetingServiceInstance extends BaseService implements NEPreMeetingService {
  private static final String TAG = "PreMeetingServiceInstance";

  /**
   * Listeners for pushed item changes. As a HashSet, registering the same listener twice keeps one
   * entry. onIncomingMethodCall iterates over a copy, so a listener may unregister itself inside
   * its callback.
   */
  private final Set<NEPreMeetingListener> listeners = new HashSet<>();

  @Override
  protected String getServiceName() {
    return "premeeting";
  }

  /**
   * Callers must build items here: scheduleMeeting and editMeeting reject any NEMeetingItem that
   * is not a MeetingItemImpl.
   */
  @Override
  public NEMeetingItem createScheduleMeetingItem() {
    return new MeetingItemImpl();
  }

  @Override
  public NEMeetingItemLive createMeetingItemLive() {
    return new MeetingItemLiveImpl();
  }

  /**
   * Package-visible factory that rebuilds an item from a JSON reply; the item-returning methods
   * and parseItemList all go through it.
   */
  NEMeetingItem createMeetingItemFromJson(JSONObject item) {
    return new MeetingItemImpl(item);
  }

  /**
   * Handles the onMeetingItemInfoChanged push by reading "itemList" and parsing it with
   * parseItemList, so a missing array becomes an empty list. Every listener gets the same
   * unmodifiable list. Success is answered even when the arguments are not a JSONObject; any other
   * method name is left to BaseService.
   */
  @Override
  public void onIncomingMethodCall(IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    if ("onMeetingItemInfoChanged".equals(call.method())) {
      if (call.arguments() instanceof JSONObject) {
        JSONArray meetingItem =  ((JSONObject) call.arguments()).optJSONArray("itemList");
        final List<NEMeetingItem> stateList = Collections.unmodifiableList(parseItemList(meetingItem));
        // Iterating a copy keeps a listener that adds or removes listeners during the callback
        // from causing a ConcurrentModificationException.
        for (NEPreMeetingListener listener : new ArrayList<>(listeners)) {
          listener.onMeetingItemInfoChanged(stateList);
        }
      }
      result.success(null);
      return;
    }
    super.onIncomingMethodCall(call, result);
  }

  @Override
  public void scheduleMeeting(NEMeetingItem item, NECallback<NEMeetingItem> callback) {
    // Type is checked first because ensureItemValid reads the item's fields. On failure the
    // callback has already received ERROR_CODE_PARAM_ERROR and nothing is sent.
    if (!ensureItemType(item, callback) || !ensureItemValid(item, callback)) {
      return;
    }

    invokeMethod(
        "scheduleMeeting",
        ((MeetingItemImpl) item).toJson(),
        new FlutterResult<NEMeetingItem>(callback) {
          @Override
          protected NEMeetingItem onParseData(Object data) {
            // A JSONObject reply becomes a new MeetingItemImpl; any other shape falls back to
            // FlutterResult's default parsing.
            if (data instanceof JSONObject) {
              return createMeetingItemFromJson(JSONObject.class.cast(data));
            } else {
              return super.onParseData(data);
            }
          }
        });
  }

  @Override
  public void editMeeting(
      NEMeetingItem item, boolean editRecurringMeeting, NECallback<NEMeetingItem> callback) {
    if (!ensureItemType(item, callback) || !ensureItemValid(item, callback)) {
      return;
    }

    // The item is nested under "item" beside the editRecurringMeeting flag. A JSON failure is only
    // logged, and the object is still sent with whatever keys were put before it.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("editRecurringMeeting", editRecurringMeeting);
      jsonObject.put("item", ((MeetingItemImpl)item).toJson());
    } catch (Exception e) {
      LogUtils.e(TAG, "editMeeting:" + e.getMessage());
    }
    invokeMethod(
        "editMeeting",
        jsonObject,
        new FlutterResult<NEMeetingItem>(callback) {
          @Override
          protected NEMeetingItem onParseData(Object data) {
            LogUtils.e(TAG, "editMeeting:" + data.toString());
            if (data instanceof JSONObject) {
              return createMeetingItemFromJson(JSONObject.class.cast(data));
            } else {
              return super.onParseData(data);
            }
          }
        });
  }

  @Override
  public void cancelMeeting(
      long meetingId, boolean cancelRecurringMeeting, NECallback<Void> callback) {
    // meetingId and cancelRecurringMeeting travel together in one JSON object, unlike the lookup
    // methods below that send a bare value.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("meetingId", meetingId);
      jsonObject.put("cancelRecurringMeeting", cancelRecurringMeeting);
    } catch (Exception e) {
      LogUtils.e(TAG, "cancelMeeting:" + e.getMessage());
    }
    invokeMethod("cancelMeeting", jsonObject, new FlutterResult<>(callback));
  }

  @Override
  public void getMeetingItemByNum(String meetingNum, NECallback<NEMeetingItem> callback) {
    // meetingNum is sent as a plain string payload, not wrapped in JSON; the reply is parsed the
    // same way as in scheduleMeeting.
    invokeMethod(
        "getMeetingItemByNum",
        meetingNum,
        new FlutterResult<NEMeetingItem>(callback) {
          @Override
          protected NEMeetingItem onParseData(Object data) {
            return data instanceof JSONObject
                ? createMeetingItemFromJson((JSONObject) data)
                : super.onParseData(data);
          }
        });
  }

  @Override
  public void getMeetingItemByInviteCode(String inviteCode, NECallback<NEMeetingItem> callback) {
    invokeMethod(
        "getMeetingItemByInviteCode",
        inviteCode,
        new FlutterResult<NEMeetingItem>(callback) {
          @Override
          protected NEMeetingItem onParseData(Object data) {
            return data instanceof JSONObject
                ? createMeetingItemFromJson((JSONObject) data)
                : super.onParseData(data);
          }
        });
  }

  @Override
  public void getMeetingItemById(long meetingId, NECallback<NEMeetingItem> callback) {
    // meetingId travels as a plain long payload.
    invokeMethod(
            "getMeetingItemById",
            meetingId,
            new FlutterResult<NEMeetingItem>(callback) {
              @Override
              protected NEMeetingItem onParseData(Object data) {
                return data instanceof JSONObject
                        ? createMeetingItemFromJson((JSONObject) data)
                        : super.onParseData(data);
              }
            });
  }

  @Override
  public void getScheduledMeetingMemberList(
      String meetingUniqueId, NECallback<List<NEScheduledMember>> callback) {
    invokeMethod(
        "getScheduledMeetingMemberList",
        meetingUniqueId,
        new FlutterResult<List<NEScheduledMember>>(callback) {
          @Override
          protected List<NEScheduledMember> onParseData(Object data) {
            // The reply is expected as a JSONArray. Entries that are not JSON objects are skipped,
            // so the list may be shorter than the array.
            if (data instanceof JSONArray) {
              final JSONArray array = (JSONArray) data;
              final List<NEScheduledMember> list = new ArrayList<>(array.length());
              for (int i = 0; i < array.length(); ++i) {
                final JSONObject object = array.optJSONObject(i);
                if (object != null) {
                  list.add(NEScheduledMember.fromJson(object));
                }
              }
              return list;
            }
            return super.onParseData(data);
          }
        });
  }

  @Override
  public void getMeetingList(
      List<NEMeetingItemStatus> status, NECallback<List<NEMeetingItem>> callback) {
    // array stays null for a null or empty status list, so the payload itself is null in that
    // case.
    JSONArray array = null;
    if (status != null && !status.isEmpty()) {
      array = new JSONArray();
    }
    if (array != null) {
      // Copying into a HashSet drops duplicate statuses, and null entries are skipped. For
      // example, three entries holding two distinct statuses send two values. Their order follows
      // the HashSet, not the input. Each status is sent as its enum ordinal, so reordering
      // NEMeetingItemStatus constants changes what is sent.
      for (NEMeetingItemStatus item : new HashSet<>(status)) {
        if (item != null) {
          array.put(item.ordinal());
        }
      }
    }
    invokeMethod(
        "getMeetingList",
        array,
        new FlutterResult<List<NEMeetingItem>>(callback) {
          @Override
          protected List<NEMeetingItem> onParseData(Object data) {
            if (data instanceof JSONArray) {
              return parseItemList((JSONArray) data);
            }
            return super.onParseData(data);
          }
        });
  }

  @Override
  public void registerScheduleMeetingStatusListener(NEScheduleMeetingStatusListener listener) {
    // Schedule-status listeners go into the same set as addListener, so they also receive
    // onMeetingItemInfoChanged.
    addListener(listener);
  }

  @Override
  public void unRegisterScheduleMeetingStatusListener(NEScheduleMeetingStatusListener listener) {
    removeListener(listener);
  }

  @Override
  public void addListener(NEPreMeetingListener listener) {
    // A null listener is ignored here and in removeListener.
    if (listener != null) {
      listeners.add(listener);
    }
  }

  @Override
  public void removeListener(NEPreMeetingListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  @Override
  public void getFavoriteMeetingList(
      long nextCursor, int limit, NECallback<List<NERemoteHistoryMeeting>> callback) {
    JSONObject jsonObject = new JSONObject();
    try {
      // nextCursor is sent under the key "anchorId" together with the page size. A Gson list
      // converter maps the reply to NERemoteHistoryMeeting objects.
      jsonObject.put("anchorId", nextCursor);
      jsonObject.put("limit", limit);
    } catch (JSONException exception) {
      // do nothing
    }
    invokeMethod(
        "getFavoriteMeetingList",
        jsonObject,
        new FlutterResult<>(
            GsonConverters.INSTANCE.listConverter(NERemoteHistoryMeeting.class), callback));
  }

  @Override
  public void addFavoriteMeeting(long meetingId, NECallback<Long> callback) {
    // The reply is read as any Number and narrowed to long, so an integer or floating reply both
    // work, the latter truncated. A null reply passes null to the callback.
    invokeMethod("addFavoriteMeeting", meetingId,
        new FlutterResult<Long>(data -> data == null ? null : ((Number) data).longValue(), callback));
  }

  @Override
  public void removeFavoriteMeeting(long meetingId, NECallback<Void> callback) {
    invokeMethod("removeFavoriteMeeting", meetingId, new FlutterResult<>(callback));
  }

  @Override
  public void getHistoryMeetingList(
      long nextCursor, int limit, NECallback<List<NERemoteHistoryMeeting>> callback) {
    // 云端查询历史会议
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("anchorId", nextCursor);
      jsonObject.put("limit", limit);
    } catch (JSONException exception) {
      // do nothing
    }
    // Same payload shape and converter as getFavoriteMeetingList; only the method name differs.
    invokeMethod(
        "getHistoryMeetingList",
        jsonObject,
        new FlutterResult<>(
            GsonConverters.INSTANCE.listConverter(NERemoteHistoryMeeting.class), callback));
  }

  @Override
  public void getHistoryMeetingDetail(
      long meetingId, NECallback<NERemoteHistoryMeetingDetail> callback) {
    // A single-object reply is converted by Gson into the detail type.
    invokeMethod(
        "getHistoryMeetingDetail",
        meetingId,
        new FlutterResult<>(
            GsonConverters.INSTANCE.objectConverter(NERemoteHistoryMeetingDetail.class), callback));
  }

  @Override
  public void getHistoryMeeting(long meetingId, NECallback<NERemoteHistoryMeeting> callback) {
    invokeMethod(
        "getHistoryMeeting",
        meetingId,
        new FlutterResult<>(
            GsonConverters.INSTANCE.objectConverter(NERemoteHistoryMeeting.class), callback));
  }

  @Override
  public void getInviteInfo(NEMeetingItem item, NECallback<String> callback) {
    // The item is cast to MeetingItemImpl and serialized with toJson, so it has to come from
    // createScheduleMeetingItem.
    invokeMethod("getInviteInfo", ((MeetingItemImpl) item).toJson(),new FlutterResult<>(callback));
  }

  @Override
  public void getHistoryMeetingTranscriptionInfo(long meetingId,
                                                 NECallback<List<NEMeetingTranscriptionInfo>> callback) {
    // meetingId is the bare payload; the reply is a list of transcription infos converted by Gson.
    invokeMethod("getHistoryMeetingTranscriptionInfo",meetingId,
            new FlutterResult<>(
                    GsonConverters.INSTANCE.listConverter(NEMeetingTranscriptionInfo.class),
                    callback));
  }

  @Override
  public void getHistoryMeetingTranscriptionFileUrl(long meetingId, String fileKey,
                                                    NECallback<String> callback) {
    // meetingId and fileKey go together in one object; the same shape is used by
    // getHistoryMeetingTranscriptionMessageList.
    JSONObject param = new JSONObject();
    try {
      param.put("meetingId", meetingId);
      param.put("fileKey", fileKey);
    } catch (JSONException e) {
      // do nothing
    }
    invokeMethod("getHistoryMeetingTranscriptionFileUrl", param, new FlutterResult<>(callback));
  }

  @Override
  public void getHistoryMeetingTranscriptionMessageList(long meetingId,
                                                        String fileKey,
                                                        NECallback<List<NEMeetingTranscriptionMessage>> callback) {
    JSONObject param = new JSONObject();
    try {
      param.put("meetingId", meetingId);
      param.put("fileKey", fileKey);
    } catch (JSONException e) {
      // do nothing
    }
    // Same payload as the file URL call, with the reply mapped to a list of transcription
    // messages.
    invokeMethod("getHistoryMeetingTranscriptionMessageList",
            param,
            new FlutterResult<>(GsonConverters.INSTANCE.listConverter(NEMeetingTranscriptionMessage.class),
                    callback));
  }

  @Override
  public void getLocalHistoryMeetingList(NECallback<List<NELocalHistoryMeeting>> callback) {
    LogUtils.i(TAG, "getLocalHistoryMeetingList");
    // No payload is needed. Method names for these calls come from NEMethodNamConstant rather than
    // string literals.
    invokeMethod(NEMethodNamConstant.GET_LOCAL_HISTORY_MEETING_LIST, null,
            new FlutterResult<>(GsonConverters.INSTANCE.listConverter(NELocalHistoryMeeting.class), callback));
  }

  @Override
  public void clearLocalHistoryMeetingList(NECallback<Void> callback) {
    LogUtils.i(TAG, "clearLocalHistoryMeetingList");
    invokeMethod(NEMethodNamConstant.CLEAR_LOCAL_HISTORY_MEETING_LIST, null,
            new FlutterResult<>(callback));
  }

  @Override
  public void getMeetingCloudRecordList(long meetingId, NECallback<List<NEMeetingRecord>> callback) {
    LogUtils.i(TAG, "getMeetingCloudRecordList: " + meetingId);
    // Unlike the history methods, a JSON failure while building this payload is logged rather than
    // ignored.
    JSONObject param = new JSONObject();
    try {
      param.put("meetingId", meetingId);
    } catch (JSONException e) {
      LogUtils.e(TAG, "getMeetingCloudRecordList: " + e.getMessage());
    }
    invokeMethod(NEMethodNamConstant.GET_MEETING_CLOUD_RECORD_LIST, param,
            new FlutterResult<>(GsonConverters.INSTANCE.listConverter(NEMeetingRecord.class), callback));
  }

  @Override
  public void fetchChatroomHistoryMessageList(long meetingId, NEChatroomHistoryMessageSearchOption option,
                                              NECallback<List<NEMeetingChatMessage>> callback) {
    LogUtils.i(TAG, "fetchChatroomHistoryMessageList: " + meetingId + ", " + option.toString());
    JSONObject param = new JSONObject();
    try {
      param.put("meetingId", meetingId);
      // The search option is serialized with its own toJson and nested under "option".
      param.put("option", option.toJson());
    } catch (JSONException e) {
      LogUtils.e(TAG, "fetchChatroomHistoryMessageList: " + e.getMessage());
    }
    // The converter picks each entry's concrete class from its messageType. TEXT, FILE, IMAGE and
    // CUSTOM get their own classes, and any other value falls back to the base
    // NEMeetingChatMessage, so unknown types still appear in the list. Entries the converter turns
    // into null are dropped. A reply that is not an array yields null rather than an empty list.
    invokeMethod(NEMethodNamConstant.FETCH_CHATROOM_HISTORY_MESSAGE_LIST, param,
        new FlutterResult<>(data -> {
            if (data instanceof JSONArray) {
                final JSONArray array = (JSONArray) data;
                final List<NEMeetingChatMessage> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); ++i) {
                  final JSONObject object = array.optJSONObject(i);
                  // optInt gives 0 when messageType is absent, so such an entry is matched against
                  // whichever type has value 0, else treated as a base message.
                  int type = object.optInt("messageType");
                  NEMeetingChatMessage item;
                  if (type == NEMeetingChatMessageType.TEXT.getValue()) {
                    item = GsonConverters.INSTANCE.objectConverter(NEMeetingChatTextMessage.class).convert(object);
                  } else if (type == NEMeetingChatMessageType.FILE.getValue()) {
                    item = GsonConverters.INSTANCE.objectConverter(NEMeetingChatFileMessage.class).convert(object);
                  } else if (type == NEMeetingChatMessageType.IMAGE.getValue()) {
                    item = GsonConverters.INSTANCE.objectConverter(NEMeetingChatImageMessage.class).convert(object);
                  } else if (type == NEMeetingChatMessageType.CUSTOM.getValue()) {
                    item = GsonConverters.INSTANCE.objectConverter(NEMeetingChatCustomMessage.class).convert(object);
                  } else {
                    item = GsonConverters.INSTANCE.objectConverter(NEMeetingChatMessage.class).convert(object);
                  }
                  if (item != null) {
                    list.add(item);
                  }
                }
                return list;
            } else {
                return null;
            }
        }, callback));
  }

  @Override
  public void loadWebAppView(Context context, long meetingId,
                             NEMeetingWebAppItem item,
                             Class<? extends Activity> webActivityClass,
                             NECallback<Void> callback) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("meetingId", meetingId);
      jsonObject.put("item", item.toJson());
    } catch (JSONException e) {
      // do nothing
    }

    // The activity is launched only when the reply code is 0. The adapter's onResult then runs for
    // every code, so the caller's callback fires after any launch attempt.
    invokeMethod("loadWebAppView", jsonObject, new FlutterResult<>(new NEVoidCallbackAdapter<Void>(callback) {
      @Override
      public void onResult(int code, String msg, Void data) {
        if (code == 0) {//ok
          // A null webActivityClass falls back to NEWebAppActivity. Starting an activity from a
          // non-Activity context, such as an application context, needs FLAG_ACTIVITY_NEW_TASK on
          // Android.
          Intent intent = new Intent(context, webActivityClass == null ? NEWebAppActivity.class : webActivityClass);
          if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          }
          context.startActivity(intent);
        }
        super.onResult(code, msg, data);
      }
    }));
  }

  /**
   * Rejects an item whose subject is null or empty, whose start or end time is not positive, or
   * whose start is not strictly before its end. A non-null setting that reports itself invalid is
   * rejected too, while a null setting passes. For example, start 1000 with end 1000 fails on
   * start >= end. On rejection the callback gets ERROR_CODE_PARAM_ERROR and the method returns
   * false.
   */
  private boolean ensureItemValid(NEMeetingItem item, NECallback<NEMeetingItem> callback) {
    if (TextUtils.isEmpty(item.getSubject())
        || item.getStartTime() <= 0
        || item.getEndTime() <= 0
        || item.getStartTime() >= item.getEndTime()
        || (item.getSetting() != null && !item.getSetting().isValid())) {
      callback.onResult(NEMeetingError.ERROR_CODE_PARAM_ERROR, "NEMeetingItem data invalid", null);
      return false;
    }
    return true;
  }

  private boolean ensureItemType(NEMeetingItem item, NECallback<NEMeetingItem> callback) {
    // instanceof is also false for null, so this check doubles as the null check and must run
    // before ensureItemValid dereferences the item.
    if (!(item instanceof MeetingItemImpl)) {
      callback.onResult(
          NEMeetingError.ERROR_CODE_PARAM_ERROR,
          "NEMeetingItem null or type incorrect, please use NEPreMeetingService.createScheduleMeetingItem() to create NEMeetingItem instance",
          null);
      return false;
    }
    return true;
  }

  /**
   * A null array yields the shared immutable empty list, while a real array yields a new mutable
   * ArrayList. Entries that are not JSON objects are skipped.
   */
  List<NEMeetingItem> parseItemList(JSONArray array) {
    if (array != null) {
      final List<NEMeetingItem> list = new ArrayList<>(array.length());
      for (int i = 0; i < array.length(); i++) {
        final JSONObject item = array.optJSONObject(i);
        if (item != null) {
          list.add(createMeetingItemFromJson(item));
        }
      }
      return list;
    } else {
      return Collections.emptyList();
    }
  }
}
