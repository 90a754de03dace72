// Stands in for the Pigeon-generated Java messages of the room plug-in: data classes, one codec, host APIs and Dart sinks
package com.netease.yunxin.flutter.plugins.roomkit.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The raw and unchecked casts below hand stored values back as whatever type the caller expects. A
 * wrong expectation fails at the caller's use, not where the value is read.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Pigeon {
  // Sent as ordinals: COMMON is 0 and WAITING_ROOM is 1, both inside a data object's list and on
  // its own.
  public enum ChatroomType { COMMON, WAITING_ROOM }

  // AUDIO_STREAM_TYPE_MAIN goes as 0 and AUDIO_STREAM_TYPE_SUB as 1. asEnum turns those numbers
  // back into constants when a read-side getter is called.
  public enum AudioStreamType { AUDIO_STREAM_TYPE_MAIN, AUDIO_STREAM_TYPE_SUB }

  // The async reply handle. call() builds one whose success sends a one-element list and whose
  // error sends the three-element list from wrapError.
  public interface Result<T> {
    void success(T result);

    void error(Throwable error);
  }

  /** A data class: named fields, sent as the list of their values (enums as their index). */
  public abstract static class Data<T extends Data<T>> {
    /**
     * Field names in declaration order. A name's position is its slot in values and its position
     * in the encoded list, so reordering names changes the wire format.
     */
    private final List<String> names;
    /**
     * One slot per name. Every slot starts as null and stays null until set or filled, and null
     * slots are encoded as null.
     */
    private final Object[] values;

    /**
     * Package-private, so only the classes nested here can declare fields. An empty name list
     * gives a class that encodes as an empty list.
     */
    Data(String... names) {
      this.names = Arrays.asList(names);
      values = new Object[names.length];
    }

    /**
     * Returns this, cast to the subclass, so setters chain: new
     * SimpleResponse().setCode(0L).setMsg("ok"). An index outside the names throws
     * ArrayIndexOutOfBoundsException.
     */
    T set(int i, Object v) {
      values[i] = v;
      return (T) this;
    }

    <V> V value(int i) {
      // Read-side getters call this. Long fields go through asLong first because a small number
      // may have been stored as Integer, and assigning that straight to Long would throw
      // ClassCastException at the call site.
      return (V) values[i];
    }

    /**
     * Copies list positions 0 to values.length - 1. A shorter list throws
     * IndexOutOfBoundsException, and extra entries are ignored, so a three-field class filled from
     * [a, b, c, d] keeps a, b and c.
     */
    T fill(List<Object> list) {
      for (int i = 0; i < values.length; i++) values[i] = list.get(i);
      return (T) this;
    }

    /**
     * Returns the same object. Nothing is copied or checked, so a builder chain ending in build()
     * hands over the instance it started with.
     */
    public T build() {
      return (T) this;
    }

    /** Sets a field by name (for the Dart end, which builds what the plug-in reads). */
    public T with(String name, Object v) {
      // indexOf returns -1 for an unknown name, and set then throws
      // ArrayIndexOutOfBoundsException. On SimpleResponse, with("msg", "ok") writes slot 1.
      return set(names.indexOf(name), v);
    }

    /** Reads a field by name (for the Dart end, which reads what the plug-in builds). */
    public Object get(String name) {
      // Uses the same lookup as with: get("code") on SimpleResponse reads slot 0, and an unknown
      // name throws.
      return values[names.indexOf(name)];
    }

    /**
     * Only direct enum fields become ordinals here. Nested data objects and lists stay as they are
     * and are tagged or converted when the codec writes them, so a RoomMessage with chatroomType
     * WAITING_ROOM lists 1 at position 7.
     */
    public ArrayList<Object> toList() {
      ArrayList<Object> list = new ArrayList<>();
      for (Object v : values) list.add(v instanceof Enum ? ((Enum) v).ordinal() : v);
      return list;
    }

    @Override
    public String toString() {
      // The name comes from the matching TYPES entry, so a Builder prints as its parent, e.g.
      // SimpleResponse{code=0, msg=ok, data3=null}.
      StringBuilder s = new StringBuilder(PigeonCodec.TYPES[PigeonCodec.index(this)].getSimpleName()).append('{');
      for (int i = 0; i < values.length; i++) s.append(i == 0 ? "" : ", ").append(names.get(i)).append('=').append(values[i]);
      return s.append('}').toString();
    }
  }

  // null stays null, and any Number is narrowed or widened to long: Integer 5 gives 5, and Double
  // 5.9 also gives 5. A value that is not a Number throws ClassCastException.
  static Long asLong(Object v) {
    return v == null ? null : ((Number) v).longValue();
  }

  // null and values already of the enum type pass through; any other value is read as an ordinal.
  // On AudioStreamType, 1 gives AUDIO_STREAM_TYPE_SUB and 2 throws ArrayIndexOutOfBoundsException.
  static <E extends Enum<E>> E asEnum(Class<E> type, Object v) {
    return v == null || type.isInstance(v) ? (E) v : type.getEnumConstants()[((Number) v).intValue()];
  }

  /** Each data class goes as the type byte 128 + its index here, then its list. */
  public static class PigeonCodec extends StandardMessageCodec {
    /**
     * The one codec used by setup and Sink here, and by the example harness's channels, so both
     * ends agree on every type byte.
     */
    public static final PigeonCodec INSTANCE = new PigeonCodec();
    /**
     * The order is the wire contract. Moving an entry changes its byte and the byte of everything
     * after it. The 87 entries take bytes 128 to 214, with the entry at index 0 at 128 and the
     * entry at index 86 at 214.
     */
    static final Class<?>[] TYPES = {
      SimpleResponse.class, SDKVersions.class, JoinRoomResponse.class, RecordListResponse.class, RoomRecord.class,
      RecordFileInfo.class, ChatRoomMessagesResponse.class, RoomSnapshot.class, RoomMember.class, RoomRole.class,
      RoleParams.class, RoleAudioParams.class, RoleVideoParams.class, RoleScreenParams.class, WaitingRoomInfo.class,
      WaitingRoomMember.class, CustomSessionMessage.class, RoomMessage.class, RoomMessageAttachment.class,
      RoomNotification.class, ChatRoomMessageResponse.class, ChatRoomMembersResponse.class, ChatRoomMember.class,
      MemberRoleChangeEvent.class, MemberNameChangeEvent.class, MembersEvent.class, CommonEvent.class,
      MemberToggleEvent.class, MemberAudioConnectStateChangedEvent.class, SipInviteStateEvent.class,
      AppInviteStateEvent.class, RoomMaxMembersChangeEvent.class, MemberAnnotationEvent.class,
      RoomMessageEvent.class, WhiteboardShareStateChangeEvent.class, WhiteboardShowFileChooserTypeEvent.class,
      PropertyEvent.class, RoomToggleEvent.class, RoomBlacklistStateEvent.class, RtcVolumeEvent.class,
      MemberVolumeInfo.class, LocalVolumeEvent.class, RtcVirtualBackgroundSourceEvent.class,
      RoomCaptionMessageEvent.class, RoomCaptionMessage.class, RoomNetworkQuality.class, RoomStatsEvent.class,
      SeatItem.class, SeatInfo.class, SeatInfoResponse.class, SeatRequestItem.class, SeatRequestListResponse.class,
      SeatInvitationItem.class, SeatInvitationListResponse.class, RoomLiveResponse.class, RoomLiveInfo.class,
      SipCallResponse.class, CustomSessionMessageResponse.class, PassThroughMessageEvent.class, RecentSession.class,
      RecentSessionChangeMessageItem.class, RoomManager.class, WaitingRoomGetMemberListResult.class,
      WaitingRoomGetManagerListResult.class, InitializeRequest.class, CreateRoomParams.class, SeatInitParams.class,
      CreateRoomOptions.class, JoinRoomParams.class, JoinRoomOptions.class, InjectedAuthorization.class,
      PreviewRoomParams.class, PreviewRoomOptions.class, ChatroomHistoryMessageSearchOption.class,
      NERoomVirtualBackgroundSource.class, CreateAudioMixingOption.class, CreateAudioEffectOption.class,
      RoomVideoConfig.class, StartScreenShareRequest.class, RoomRtcLastmileProbeConfig.class, RoomLiveRequest.class,
      RoomLiveStreamTaskInfo.class, RoomLiveConfig.class, RoomLiveStreamLayout.class, RoomLiveStreamImageInfo.class,
      RoomLiveStreamUserTranscoding.class, GetMessagesHistoryParamRequest.class
    };

    /**
     * A linear search for the first entry the object is an instance of, so a Builder subclass maps
     * to its parent's index. An object of no listed class runs off the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    static int index(Data<?> data) {
      int i = 0;
      while (!TYPES[i].isInstance(data)) i++;
      return i;
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof Data) {
        // One type byte, then the field list. RoomSnapshot sits at index 7, so it writes 135 and
        // then its 25-element list.
        stream.write(128 + index((Data<?>) value));
        // The list goes back through writeValue, so a nested RoomMember inside a RoomSnapshot is
        // itself written as 136 followed by its own list.
        writeValue(stream, ((Data<?>) value).toList());
      } else if (value instanceof Enum) {
        // An enum that is not a direct data field, for example an element of a list, is written as
        // its ordinal Integer.
        writeValue(stream, ((Enum) value).ordinal());
      } else {
        // null, strings, numbers, lists and maps use the standard encoding. The base codec writes
        // list and map items through writeValue, so they come back into this override.
        super.writeValue(stream, value);
      }
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      // Masking turns the signed byte into 0 to 255. The byte read as -121 becomes 135, so i is 7
      // and the type is RoomSnapshot; standard type bytes below 128 give a negative i.
      int i = (type & 0xff) - 128;
      if (i < 0) return super.readValueOfType(type, buffer);
      try {
        // Builds a blank instance through its public no-argument constructor and fills it from the
        // list that follows. readValue decodes nested tagged values first. A byte above 214 has no
        // TYPES entry and throws ArrayIndexOutOfBoundsException.
        return ((Data<?>) TYPES[i].getDeclaredConstructor().newInstance()).fill((List<Object>) readValue(buffer));
      } catch (ReflectiveOperationException e) {
        // Reflection failures while building the instance surface as IllegalArgumentException.
        throw new IllegalArgumentException(e);
      }
    }
  }

  static String channel(Class<?> api, String method) {
    // AuthServiceApi and login give dev.flutter.pigeon.AuthServiceApi.login. Sinks pass their own
    // class and get names such as dev.flutter.pigeon.RoomEventSink.onRoomEnd.
    return "dev.flutter.pigeon." + api.getSimpleName() + "." + method;
  }

  /**
   * Sets (or, for a null api, clears) one handler per method of the host API interface: it decodes the argument
   * list, calls the method and replies [result], or [code, message, details] when it throws.
   */
  static void setup(BinaryMessenger messenger, Class<?> type, Object api) {
    // getDeclaredMethods lists only the interface's own methods. Its static setup is skipped, and
    // each abstract method gets one channel named after it.
    for (Method method : type.getDeclaredMethods()) {
      if (Modifier.isStatic(method.getModifiers())) continue;
      // The same loop unsets the handlers when api is null, so a detach passes null to clear
      // exactly the channels an attach claimed.
      new BasicMessageChannel<>(messenger, channel(type, method.getName()), PigeonCodec.INSTANCE)
          .setMessageHandler(api == null ? null : (message, reply) -> call(api, method, (List<Object>) message, reply));
    }
  }

  private static void call(Object api, Method method, List<Object> args, BasicMessageChannel.Reply<Object> reply) {
    // Generic types let convert see List<Long>, while the raw parameter types decide whether the
    // last parameter is a Result.
    Type[] types = method.getGenericParameterTypes();
    Object[] values = new Object[types.length];
    // For async methods the answer comes from the Result the method receives, not from its return
    // value, so it may arrive after this handler returns.
    boolean async = types.length > 0 && method.getParameterTypes()[types.length - 1] == Result.class;
    // Only the leading parameters are read from the message, by position. For login(account,
    // token, result), entries 0 and 1 fill the two strings.
    for (int i = 0; i < types.length - (async ? 1 : 0); i++) values[i] = convert(args.get(i), types[i]);
    if (async) {
      values[types.length - 1] = new Result<Object>() {
        public void success(Object result) {
          // A success is a one-element list. A null result still sends [null], because
          // Arrays.asList wraps the single value.
          reply.reply(new ArrayList<>(Arrays.asList(result)));
        }

        public void error(Throwable error) {
          // Errors carry only the throwable's simple class name and message.
          reply.reply(wrapError(error));
        }
      };
    }
    try {
      // An async method usually returns at once; its reply goes out whenever the API later calls
      // the Result.
      Object result = method.invoke(api, values);
      // Sync methods reply with their return value: isLoggedIn returning true sends [true], and
      // switchLanguage returning 0 sends [0].
      if (!async) reply.reply(new ArrayList<>(Arrays.asList(result)));
    } catch (InvocationTargetException e) {
      // The wrapper exception is unwrapped so the reply names the API's own exception, e.g. an
      // IllegalStateException with message m gives [IllegalStateException, m, null].
      reply.reply(wrapError(e.getCause()));
    } catch (ReflectiveOperationException e) {
      // Access and argument failures from reflection itself are answered the same way, with the
      // reflection exception's name.
      reply.reply(wrapError(e));
    }
  }

  /** The codec gives small ints as Integer; the APIs take Long (also inside lists) and Double. */
  private static Object convert(Object v, Type type) {
    // Long parameters accept any Number: Integer 3 becomes 3L, and null stays null.
    if (type == Long.class) return asLong(v);
    // Double parameters accept integers too, so Integer 1 for setBeautyFilterLevel's level becomes
    // 1.0.
    if (type == Double.class && v != null) return ((Number) v).doubleValue();
    // Only a List whose declared element type is Long is rebuilt with each element widened.
    // closeSeats' seatIndices [0, 2] becomes [0L, 2L], and a List<String> passes through as is.
    if (v instanceof List && type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] == Long.class) {
      ArrayList<Object> list = new ArrayList<>();
      for (Object o : (List<Object>) v) list.add(asLong(o));
      return list;
    }
    // Strings, Booleans, maps and decoded data objects pass unchanged. Numbers inside a map keep
    // their decoded types, and data objects widen theirs later in their getters.
    return v;
  }

  private static ArrayList<Object> wrapError(Throwable error) {
    // Three entries for an error: code, message and details, set against the single entry of a
    // success. details is always null here.
    return new ArrayList<>(Arrays.asList(error.getClass().getSimpleName(), error.getMessage(), null));
  }

  /** A Dart-side API: each call goes on its own channel with the list of its arguments. */
  abstract static class Sink {
    /**
     * The only state a sink holds. Each send builds a new channel object on this messenger.
     */
    private final BinaryMessenger messenger;

    Sink(BinaryMessenger messenger) {
      this.messenger = messenger;
    }

    void send(String method, Consumer<Object> reply, Object... args) {
      // The channel name uses the runtime class, so each sink sends under its own prefix, and the
      // arguments go as one list in the order passed. A list reply is reduced to its first entry,
      // or null when empty; any other reply, null included, is handed on unchanged.
      new BasicMessageChannel<>(messenger, channel(getClass(), method), PigeonCodec.INSTANCE)
          .send(new ArrayList<>(Arrays.asList(args)), r -> reply.accept(r instanceof List ? (((List) r).isEmpty() ? null : ((List) r).get(0)) : r));
    }
  }

  // Byte 128. The answer type of most host methods below: code in slot 0, msg in 1 and data3 in 2,
  // so setCode(0L).setMsg("ok") encodes as 128 then [0, ok, null].
  public static class SimpleResponse extends Data<SimpleResponse> {
    public SimpleResponse() { super("code", "msg", "data3"); }
    /**
     * An empty subclass. new Builder().setCode(1L).build() returns that same object, and index
     * matches it by instanceof, so it is written with its parent's byte 128. Every Builder below
     * works the same way.
     */
    public static final class Builder extends SimpleResponse {}
    /**
     * Needs a list of at least three entries; the fourth and any later ones are ignored.
     */
    public static SimpleResponse fromList(ArrayList<Object> list) { return new SimpleResponse().fill(list); }
    public SimpleResponse setCode(Long v) { return set(0, v); }
    public SimpleResponse setMsg(String v) { return set(1, v); }
    public SimpleResponse setData3(String v) { return set(2, v); }
  }
  // Byte 129: four version strings in the order im, rtc, whiteboard, room kit.
  // RoomKitApi.sdkVersions returns one synchronously, so its reply is [SDKVersions] straight from
  // the call.
  public static class SDKVersions extends Data<SDKVersions> {
    public SDKVersions() { super("imVersion", "rtcVersion", "whiteboardVersion", "roomKitVersion"); }
    public static final class Builder extends SDKVersions {}
    public static SDKVersions fromList(ArrayList<Object> list) { return new SDKVersions().fill(list); }
    public SDKVersions setImVersion(String v) { return set(0, v); }
    public SDKVersions setRtcVersion(String v) { return set(1, v); }
    public SDKVersions setWhiteboardVersion(String v) { return set(2, v); }
    public SDKVersions setRoomKitVersion(String v) { return set(3, v); }
  }
  // Byte 130: code, msg and a nested RoomSnapshot in slot 2. Inside this list the snapshot is
  // written with its own byte 135, so a join answer is two tagged objects deep.
  public static class JoinRoomResponse extends Data<JoinRoomResponse> {
    public JoinRoomResponse() { super("code", "msg", "snapshot"); }
    public static final class Builder extends JoinRoomResponse {}
    public static JoinRoomResponse fromList(ArrayList<Object> list) { return new JoinRoomResponse().fill(list); }
    public JoinRoomResponse setCode(Long v) { return set(0, v); }
    public JoinRoomResponse setMsg(String v) { return set(1, v); }
    public JoinRoomResponse setSnapshot(RoomSnapshot v) { return set(2, v); }
  }
  // Byte 131. Slot 2 holds a list of RoomRecord, and each element is written with byte 132 inside
  // the standard list encoding.
  public static class RecordListResponse extends Data<RecordListResponse> {
    public RecordListResponse() { super("code", "msg", "recordList"); }
    public static final class Builder extends RecordListResponse {}
    public static RecordListResponse fromList(ArrayList<Object> list) { return new RecordListResponse().fill(list); }
    public RecordListResponse setCode(Long v) { return set(0, v); }
    public RecordListResponse setMsg(String v) { return set(1, v); }
    public RecordListResponse setRecordList(List<RoomRecord> v) { return set(2, v); }
  }
  // Byte 132: a record id, start and end times as Longs in slots 1 and 2, and a list of
  // RecordFileInfo (byte 133) in slot 3.
  public static class RoomRecord extends Data<RoomRecord> {
    public RoomRecord() { super("recordId", "recordStartTime", "recordEndTime", "infoList"); }
    public static final class Builder extends RoomRecord {}
    public static RoomRecord fromList(ArrayList<Object> list) { return new RoomRecord().fill(list); }
    public RoomRecord setRecordId(String v) { return set(0, v); }
    public RoomRecord setRecordStartTime(Long v) { return set(1, v); }
    public RoomRecord setRecordEndTime(Long v) { return set(2, v); }
    public RoomRecord setInfoList(List<RecordFileInfo> v) { return set(3, v); }
  }
  // Byte 133 with ten fields. mix in slot 2 is a Boolean, and vid, pieceIndex and size in slots 4,
  // 5 and 6 are Longs, written with the standard long encoding.
  public static class RecordFileInfo extends Data<RecordFileInfo> {
    public RecordFileInfo() { super("filename", "md5", "mix", "nickname", "vid", "pieceIndex", "size", "url", "userUuid", "type"); }
    public static final class Builder extends RecordFileInfo {}
    public static RecordFileInfo fromList(ArrayList<Object> list) { return new RecordFileInfo().fill(list); }
    public RecordFileInfo setFilename(String v) { return set(0, v); }
    public RecordFileInfo setMd5(String v) { return set(1, v); }
    public RecordFileInfo setMix(Boolean v) { return set(2, v); }
    public RecordFileInfo setNickname(String v) { return set(3, v); }
    public RecordFileInfo setVid(Long v) { return set(4, v); }
    public RecordFileInfo setPieceIndex(Long v) { return set(5, v); }
    public RecordFileInfo setSize(Long v) { return set(6, v); }
    public RecordFileInfo setUrl(String v) { return set(7, v); }
    public RecordFileInfo setUserUuid(String v) { return set(8, v); }
    public RecordFileInfo setType(String v) { return set(9, v); }
  }
  // Byte 134: code, msg, then a list of RoomMessage, each element written with byte 145.
  public static class ChatRoomMessagesResponse extends Data<ChatRoomMessagesResponse> {
    public ChatRoomMessagesResponse() { super("code", "msg", "messages"); }
    public static final class Builder extends ChatRoomMessagesResponse {}
    public static ChatRoomMessagesResponse fromList(ArrayList<Object> list) { return new ChatRoomMessagesResponse().fill(list); }
    public ChatRoomMessagesResponse setCode(Long v) { return set(0, v); }
    public ChatRoomMessagesResponse setMsg(String v) { return set(1, v); }
    public ChatRoomMessagesResponse setMessages(List<RoomMessage> v) { return set(2, v); }
  }
  // Byte 135 with 25 fields in slots 0 to 24. localMember and remoteMembers hold RoomMember
  // objects (136), and waitingRoomInfo in slot 24 holds a WaitingRoomInfo (142).
  public static class RoomSnapshot extends Data<RoomSnapshot> {
    public RoomSnapshot() { super("roomUuid", "roomName", "password", "maxMembers", "rtcStartTime", "isRoomLocked", "properties", "localMember", "remoteMembers", "isChatroomSupported", "isRtcSupported", "isWhiteboardSupported", "isLiveSupported", "isSeatSupported", "isCloudRecordSupported", "sipCid", "remainingSeconds", "isCloudRecording", "isBlacklistEnabled", "isWaitingRoomSupported", "isInWaitingRoom", "isSipOutboundSupported", "isAppInviteSupported", "isAnnotationSupported", "waitingRoomInfo"); }
    public static final class Builder extends RoomSnapshot {}
    public static RoomSnapshot fromList(ArrayList<Object> list) { return new RoomSnapshot().fill(list); }
    public RoomSnapshot setRoomUuid(String v) { return set(0, v); }
    public RoomSnapshot setRoomName(String v) { return set(1, v); }
    public RoomSnapshot setPassword(String v) { return set(2, v); }
    public RoomSnapshot setMaxMembers(Long v) { return set(3, v); }
    public RoomSnapshot setRtcStartTime(Long v) { return set(4, v); }
    public RoomSnapshot setIsRoomLocked(Boolean v) { return set(5, v); }
    /**
     * A map of strings written with the standard map encoding; null is sent as null rather than as
     * an empty map.
     */
    public RoomSnapshot setProperties(Map<String,String> v) { return set(6, v); }
    public RoomSnapshot setLocalMember(RoomMember v) { return set(7, v); }
    public RoomSnapshot setRemoteMembers(List<RoomMember> v) { return set(8, v); }
    public RoomSnapshot setIsChatroomSupported(Boolean v) { return set(9, v); }
    public RoomSnapshot setIsRtcSupported(Boolean v) { return set(10, v); }
    public RoomSnapshot setIsWhiteboardSupported(Boolean v) { return set(11, v); }
    public RoomSnapshot setIsLiveSupported(Boolean v) { return set(12, v); }
    public RoomSnapshot setIsSeatSupported(Boolean v) { return set(13, v); }
    public RoomSnapshot setIsCloudRecordSupported(Boolean v) { return set(14, v); }
    public RoomSnapshot setSipCid(String v) { return set(15, v); }
    public RoomSnapshot setRemainingSeconds(Long v) { return set(16, v); }
    public RoomSnapshot setIsCloudRecording(Boolean v) { return set(17, v); }
    public RoomSnapshot setIsBlacklistEnabled(Boolean v) { return set(18, v); }
    public RoomSnapshot setIsWaitingRoomSupported(Boolean v) { return set(19, v); }
    public RoomSnapshot setIsInWaitingRoom(Boolean v) { return set(20, v); }
    public RoomSnapshot setIsSipOutboundSupported(Boolean v) { return set(21, v); }
    public RoomSnapshot setIsAppInviteSupported(Boolean v) { return set(22, v); }
    public RoomSnapshot setIsAnnotationSupported(Boolean v) { return set(23, v); }
    public RoomSnapshot setWaitingRoomInfo(WaitingRoomInfo v) { return set(24, v); }
  }
  // Byte 136 with 16 fields in slots 0 to 15. role in slot 3 is a whole RoomRole (137), not a
  // name. inviteState in slot 15 is a Long.
  public static class RoomMember extends Data<RoomMember> {
    public RoomMember() { super("uuid", "name", "avatar", "role", "isAudioOn", "isAudioConnected", "isVideoOn", "isInChatroom", "isInRtcChannel", "isSharingScreen", "isSharingWhiteboard", "properties", "clientType", "isInSipInviting", "isInAppInviting", "inviteState"); }
    public static final class Builder extends RoomMember {}
    public static RoomMember fromList(ArrayList<Object> list) { return new RoomMember().fill(list); }
    public RoomMember setUuid(String v) { return set(0, v); }
    public RoomMember setName(String v) { return set(1, v); }
    public RoomMember setAvatar(String v) { return set(2, v); }
    public RoomMember setRole(RoomRole v) { return set(3, v); }
    public RoomMember setIsAudioOn(Boolean v) { return set(4, v); }
    public RoomMember setIsAudioConnected(Boolean v) { return set(5, v); }
    public RoomMember setIsVideoOn(Boolean v) { return set(6, v); }
    public RoomMember setIsInChatroom(Boolean v) { return set(7, v); }
    public RoomMember setIsInRtcChannel(Boolean v) { return set(8, v); }
    public RoomMember setIsSharingScreen(Boolean v) { return set(9, v); }
    public RoomMember setIsSharingWhiteboard(Boolean v) { return set(10, v); }
    public RoomMember setProperties(Map<String,String> v) { return set(11, v); }
    public RoomMember setClientType(String v) { return set(12, v); }
    public RoomMember setIsInSipInviting(Boolean v) { return set(13, v); }
    public RoomMember setIsInAppInviting(Boolean v) { return set(14, v); }
    public RoomMember setInviteState(Long v) { return set(15, v); }
  }
  // Byte 137: hide, limit, name, and params, a RoleParams (138) that nests the audio, video and
  // screen settings three levels down.
  public static class RoomRole extends Data<RoomRole> {
    public RoomRole() { super("hide", "limit", "name", "params"); }
    public static final class Builder extends RoomRole {}
    public static RoomRole fromList(ArrayList<Object> list) { return new RoomRole().fill(list); }
    public RoomRole setHide(Boolean v) { return set(0, v); }
    public RoomRole setLimit(Long v) { return set(1, v); }
    public RoomRole setName(String v) { return set(2, v); }
    public RoomRole setParams(RoleParams v) { return set(3, v); }
  }
  // Byte 138. Its three slots hold RoleAudioParams (139), RoleVideoParams (140) and
  // RoleScreenParams (141), each written with its own byte.
  public static class RoleParams extends Data<RoleParams> {
    public RoleParams() { super("audio", "video", "screen"); }
    public static final class Builder extends RoleParams {}
    public static RoleParams fromList(ArrayList<Object> list) { return new RoleParams().fill(list); }
    public RoleParams setAudio(RoleAudioParams v) { return set(0, v); }
    public RoleParams setVideo(RoleVideoParams v) { return set(1, v); }
    public RoleParams setScreen(RoleScreenParams v) { return set(2, v); }
  }
  // Byte 139: profile and scenario as strings.
  public static class RoleAudioParams extends Data<RoleAudioParams> {
    public RoleAudioParams() { super("profile", "scenario"); }
    public static final class Builder extends RoleAudioParams {}
    public static RoleAudioParams fromList(ArrayList<Object> list) { return new RoleAudioParams().fill(list); }
    public RoleAudioParams setProfile(String v) { return set(0, v); }
    public RoleAudioParams setScenario(String v) { return set(1, v); }
  }
  // Byte 140: width, height and fps, all Longs.
  public static class RoleVideoParams extends Data<RoleVideoParams> {
    public RoleVideoParams() { super("width", "height", "fps"); }
    public static final class Builder extends RoleVideoParams {}
    public static RoleVideoParams fromList(ArrayList<Object> list) { return new RoleVideoParams().fill(list); }
    public RoleVideoParams setWidth(Long v) { return set(0, v); }
    public RoleVideoParams setHeight(Long v) { return set(1, v); }
    public RoleVideoParams setFps(Long v) { return set(2, v); }
  }
  // Byte 141: a video profile string and a Long fps in slot 1.
  public static class RoleScreenParams extends Data<RoleScreenParams> {
    public RoleScreenParams() { super("videoProfile", "fps"); }
    public static final class Builder extends RoleScreenParams {}
    public static RoleScreenParams fromList(ArrayList<Object> list) { return new RoleScreenParams().fill(list); }
    public RoleScreenParams setVideoProfile(String v) { return set(0, v); }
    public RoleScreenParams setFps(Long v) { return set(1, v); }
  }
  // Byte 142. memberCount is a Long, isEnabledOnEntry a Boolean, and the background image a URL
  // string.
  public static class WaitingRoomInfo extends Data<WaitingRoomInfo> {
    public WaitingRoomInfo() { super("memberCount", "isEnabledOnEntry", "backgroundImageUrl"); }
    public static final class Builder extends WaitingRoomInfo {}
    public static WaitingRoomInfo fromList(ArrayList<Object> list) { return new WaitingRoomInfo().fill(list); }
    public WaitingRoomInfo setMemberCount(Long v) { return set(0, v); }
    public WaitingRoomInfo setIsEnabledOnEntry(Boolean v) { return set(1, v); }
    public WaitingRoomInfo setBackgroundImageUrl(String v) { return set(2, v); }
  }
  // Byte 143: uuid, name and avatar strings, then joinTime and status as Longs in slots 3 and 4.
  // WaitingRoomEventSink.onMemberJoin sends one of these.
  public static class WaitingRoomMember extends Data<WaitingRoomMember> {
    public WaitingRoomMember() { super("uuid", "name", "avatar", "joinTime", "status"); }
    public static final class Builder extends WaitingRoomMember {}
    public static WaitingRoomMember fromList(ArrayList<Object> list) { return new WaitingRoomMember().fill(list); }
    public WaitingRoomMember setUuid(String v) { return set(0, v); }
    public WaitingRoomMember setName(String v) { return set(1, v); }
    public WaitingRoomMember setAvatar(String v) { return set(2, v); }
    public WaitingRoomMember setJoinTime(Long v) { return set(3, v); }
    public WaitingRoomMember setStatus(Long v) { return set(4, v); }
  }
  // Byte 144. The data payload in slot 3 is an opaque string, and time in slot 4 is a Long; it
  // goes out singly through MessageEventSink and in lists through CustomSessionMessageResponse.
  public static class CustomSessionMessage extends Data<CustomSessionMessage> {
    public CustomSessionMessage() { super("sessionId", "messageId", "sessionType", "data", "time"); }
    public static final class Builder extends CustomSessionMessage {}
    public static CustomSessionMessage fromList(ArrayList<Object> list) { return new CustomSessionMessage().fill(list); }
    public CustomSessionMessage setSessionId(String v) { return set(0, v); }
    public CustomSessionMessage setMessageId(String v) { return set(1, v); }
    public CustomSessionMessage setSessionType(Long v) { return set(2, v); }
    public CustomSessionMessage setData(String v) { return set(3, v); }
    public CustomSessionMessage setTime(Long v) { return set(4, v); }
  }
  // Byte 145 with 14 fields. chatroomType in slot 7 holds the ChatroomType enum and leaves as its
  // ordinal through toList, so WAITING_ROOM goes as 1.
  public static class RoomMessage extends Data<RoomMessage> {
    public RoomMessage() { super("uuid", "type", "fromAccount", "fromNick", "fromAvatar", "toAccounts", "time", "chatroomType", "content", "attachment", "eventType", "recallMessageId", "operatorAccount", "notification"); }
    public static final class Builder extends RoomMessage {}
    public static RoomMessage fromList(ArrayList<Object> list) { return new RoomMessage().fill(list); }
    public RoomMessage setUuid(String v) { return set(0, v); }
    public RoomMessage setType(String v) { return set(1, v); }
    public RoomMessage setFromAccount(String v) { return set(2, v); }
    public RoomMessage setFromNick(String v) { return set(3, v); }
    public RoomMessage setFromAvatar(String v) { return set(4, v); }
    public RoomMessage setToAccounts(List<String> v) { return set(5, v); }
    public RoomMessage setTime(Long v) { return set(6, v); }
    public RoomMessage setChatroomType(ChatroomType v) { return set(7, v); }
    public RoomMessage setContent(String v) { return set(8, v); }
    /**
     * attachment in slot 9 and notification in slot 13 are nested objects written with bytes 146
     * and 147; a plain text message may leave both null.
     */
    public RoomMessage setAttachment(RoomMessageAttachment v) { return set(9, v); }
    public RoomMessage setEventType(Long v) { return set(10, v); }
    public RoomMessage setRecallMessageId(String v) { return set(11, v); }
    public RoomMessage setOperatorAccount(String v) { return set(12, v); }
    public RoomMessage setNotification(RoomNotification v) { return set(13, v); }
  }
  // Byte 146 with nine fields. size, width and height in slots 6 to 8 are Longs; the rest are
  // strings.
  public static class RoomMessageAttachment extends Data<RoomMessageAttachment> {
    public RoomMessageAttachment() { super("displayName", "extension", "path", "thumbPath", "md5", "url", "size", "width", "height"); }
    public static final class Builder extends RoomMessageAttachment {}
    public static RoomMessageAttachment fromList(ArrayList<Object> list) { return new RoomMessageAttachment().fill(list); }
    public RoomMessageAttachment setDisplayName(String v) { return set(0, v); }
    public RoomMessageAttachment setExtension(String v) { return set(1, v); }
    public RoomMessageAttachment setPath(String v) { return set(2, v); }
    public RoomMessageAttachment setThumbPath(String v) { return set(3, v); }
    public RoomMessageAttachment setMd5(String v) { return set(4, v); }
    public RoomMessageAttachment setUrl(String v) { return set(5, v); }
    public RoomMessageAttachment setSize(Long v) { return set(6, v); }
    public RoomMessageAttachment setWidth(Long v) { return set(7, v); }
    public RoomMessageAttachment setHeight(Long v) { return set(8, v); }
  }
  // Byte 147: an event type string, the affected RoomMember list, and the RoomMember who operated,
  // each member with byte 136.
  public static class RoomNotification extends Data<RoomNotification> {
    public RoomNotification() { super("eventType", "members", "operateBy"); }
    public static final class Builder extends RoomNotification {}
    public static RoomNotification fromList(ArrayList<Object> list) { return new RoomNotification().fill(list); }
    public RoomNotification setEventType(String v) { return set(0, v); }
    public RoomNotification setMembers(List<RoomMember> v) { return set(1, v); }
    public RoomNotification setOperateBy(RoomMember v) { return set(2, v); }
  }
  // Byte 148: code and msg with a single RoomMessage in slot 2, where ChatRoomMessagesResponse has
  // a list. It is the reply type of the send methods of RoomChatControllerApi.
  public static class ChatRoomMessageResponse extends Data<ChatRoomMessageResponse> {
    public ChatRoomMessageResponse() { super("code", "msg", "message"); }
    public static final class Builder extends ChatRoomMessageResponse {}
    public static ChatRoomMessageResponse fromList(ArrayList<Object> list) { return new ChatRoomMessageResponse().fill(list); }
    public ChatRoomMessageResponse setCode(Long v) { return set(0, v); }
    public ChatRoomMessageResponse setMsg(String v) { return set(1, v); }
    public ChatRoomMessageResponse setMessage(RoomMessage v) { return set(2, v); }
  }
  // Byte 149. Slot 2 is a list of ChatRoomMember (150).
  public static class ChatRoomMembersResponse extends Data<ChatRoomMembersResponse> {
    public ChatRoomMembersResponse() { super("code", "msg", "chatRoomMembers"); }
    public static final class Builder extends ChatRoomMembersResponse {}
    public static ChatRoomMembersResponse fromList(ArrayList<Object> list) { return new ChatRoomMembersResponse().fill(list); }
    public ChatRoomMembersResponse setCode(Long v) { return set(0, v); }
    public ChatRoomMembersResponse setMsg(String v) { return set(1, v); }
    public ChatRoomMembersResponse setChatRoomMembers(List<ChatRoomMember> v) { return set(2, v); }
  }
  // Byte 150: uuid, nick and avatar strings.
  public static class ChatRoomMember extends Data<ChatRoomMember> {
    public ChatRoomMember() { super("uuid", "nick", "avatar"); }
    public static final class Builder extends ChatRoomMember {}
    public static ChatRoomMember fromList(ArrayList<Object> list) { return new ChatRoomMember().fill(list); }
    public ChatRoomMember setUuid(String v) { return set(0, v); }
    public ChatRoomMember setNick(String v) { return set(1, v); }
    public ChatRoomMember setAvatar(String v) { return set(2, v); }
  }
  // Byte 151. The new role travels as a whole RoomRole (137) in slot 2.
  public static class MemberRoleChangeEvent extends Data<MemberRoleChangeEvent> {
    public MemberRoleChangeEvent() { super("roomUuid", "userUuid", "role"); }
    public static final class Builder extends MemberRoleChangeEvent {}
    public static MemberRoleChangeEvent fromList(ArrayList<Object> list) { return new MemberRoleChangeEvent().fill(list); }
    public MemberRoleChangeEvent setRoomUuid(String v) { return set(0, v); }
    public MemberRoleChangeEvent setUserUuid(String v) { return set(1, v); }
    public MemberRoleChangeEvent setRole(RoomRole v) { return set(2, v); }
  }
  // Byte 152. member in slot 1 is a uuid string, while operateBy in slot 3 is a whole RoomMember.
  public static class MemberNameChangeEvent extends Data<MemberNameChangeEvent> {
    public MemberNameChangeEvent() { super("roomUuid", "member", "name", "operateBy"); }
    public static final class Builder extends MemberNameChangeEvent {}
    public static MemberNameChangeEvent fromList(ArrayList<Object> list) { return new MemberNameChangeEvent().fill(list); }
    public MemberNameChangeEvent setRoomUuid(String v) { return set(0, v); }
    public MemberNameChangeEvent setMember(String v) { return set(1, v); }
    public MemberNameChangeEvent setName(String v) { return set(2, v); }
    public MemberNameChangeEvent setOperateBy(RoomMember v) { return set(3, v); }
  }
  // Byte 153, shared by the six join and leave events of RoomEventSink. members and uuids are
  // separate slots, and either may be left null.
  public static class MembersEvent extends Data<MembersEvent> {
    public MembersEvent() { super("roomUuid", "members", "uuids"); }
    public static final class Builder extends MembersEvent {}
    public static MembersEvent fromList(ArrayList<Object> list) { return new MembersEvent().fill(list); }
    public MembersEvent setRoomUuid(String v) { return set(0, v); }
    public MembersEvent setMembers(List<RoomMember> v) { return set(1, v); }
    public MembersEvent setUuids(List<String> v) { return set(2, v); }
  }
  // Byte 154: a room id, one string and two Longs. RoomEventSink sends it for eight different
  // events with the same four slots.
  public static class CommonEvent extends Data<CommonEvent> {
    public CommonEvent() { super("roomUuid", "sArg1", "arg1", "arg2"); }
    public static final class Builder extends CommonEvent {}
    public static CommonEvent fromList(ArrayList<Object> list) { return new CommonEvent().fill(list); }
    public CommonEvent setRoomUuid(String v) { return set(0, v); }
    public CommonEvent setSArg1(String v) { return set(1, v); }
    public CommonEvent setArg1(Long v) { return set(2, v); }
    public CommonEvent setArg2(Long v) { return set(3, v); }
  }
  // Byte 155: whose state changed, who changed it, and isOn. RoomEventSink uses it for audio mute,
  // video mute and screen share changes.
  public static class MemberToggleEvent extends Data<MemberToggleEvent> {
    public MemberToggleEvent() { super("roomUuid", "userUuid", "operateUuid", "isOn"); }
    public static final class Builder extends MemberToggleEvent {}
    public static MemberToggleEvent fromList(ArrayList<Object> list) { return new MemberToggleEvent().fill(list); }
    public MemberToggleEvent setRoomUuid(String v) { return set(0, v); }
    public MemberToggleEvent setUserUuid(String v) { return set(1, v); }
    public MemberToggleEvent setOperateUuid(String v) { return set(2, v); }
    public MemberToggleEvent setIsOn(Boolean v) { return set(3, v); }
  }
  // Byte 156: room, member and a Boolean in slot 2.
  public static class MemberAudioConnectStateChangedEvent extends Data<MemberAudioConnectStateChangedEvent> {
    public MemberAudioConnectStateChangedEvent() { super("roomUuid", "userUuid", "isAudioConnected"); }
    public static final class Builder extends MemberAudioConnectStateChangedEvent {}
    public static MemberAudioConnectStateChangedEvent fromList(ArrayList<Object> list) { return new MemberAudioConnectStateChangedEvent().fill(list); }
    public MemberAudioConnectStateChangedEvent setRoomUuid(String v) { return set(0, v); }
    public MemberAudioConnectStateChangedEvent setUserUuid(String v) { return set(1, v); }
    public MemberAudioConnectStateChangedEvent setIsAudioConnected(Boolean v) { return set(2, v); }
  }
  // Byte 157: the invited RoomMember and the RoomMember who operated, each with byte 136.
  public static class SipInviteStateEvent extends Data<SipInviteStateEvent> {
    public SipInviteStateEvent() { super("roomUuid", "member", "operateBy"); }
    public static final class Builder extends SipInviteStateEvent {}
    public static SipInviteStateEvent fromList(ArrayList<Object> list) { return new SipInviteStateEvent().fill(list); }
    public SipInviteStateEvent setRoomUuid(String v) { return set(0, v); }
    public SipInviteStateEvent setMember(RoomMember v) { return set(1, v); }
    public SipInviteStateEvent setOperateBy(RoomMember v) { return set(2, v); }
  }
  // The same three slots as SipInviteStateEvent but its own byte 158, so the two are told apart by
  // type byte and cannot be swapped on the wire.
  public static class AppInviteStateEvent extends Data<AppInviteStateEvent> {
    public AppInviteStateEvent() { super("roomUuid", "member", "operateBy"); }
    public static final class Builder extends AppInviteStateEvent {}
    public static AppInviteStateEvent fromList(ArrayList<Object> list) { return new AppInviteStateEvent().fill(list); }
    public AppInviteStateEvent setRoomUuid(String v) { return set(0, v); }
    public AppInviteStateEvent setMember(RoomMember v) { return set(1, v); }
    public AppInviteStateEvent setOperateBy(RoomMember v) { return set(2, v); }
  }
  // Byte 159: the room and the new maximum as a Long.
  public static class RoomMaxMembersChangeEvent extends Data<RoomMaxMembersChangeEvent> {
    public RoomMaxMembersChangeEvent() { super("roomUuid", "maxMembers"); }
    public static final class Builder extends RoomMaxMembersChangeEvent {}
    public static RoomMaxMembersChangeEvent fromList(ArrayList<Object> list) { return new RoomMaxMembersChangeEvent().fill(list); }
    public RoomMaxMembersChangeEvent setRoomUuid(String v) { return set(0, v); }
    public RoomMaxMembersChangeEvent setMaxMembers(Long v) { return set(1, v); }
  }
  // Byte 160: the room, who operated, and enabled.
  public static class MemberAnnotationEvent extends Data<MemberAnnotationEvent> {
    public MemberAnnotationEvent() { super("roomUuid", "operateUuid", "enabled"); }
    public static final class Builder extends MemberAnnotationEvent {}
    public static MemberAnnotationEvent fromList(ArrayList<Object> list) { return new MemberAnnotationEvent().fill(list); }
    public MemberAnnotationEvent setRoomUuid(String v) { return set(0, v); }
    public MemberAnnotationEvent setOperateUuid(String v) { return set(1, v); }
    public MemberAnnotationEvent setEnabled(Boolean v) { return set(2, v); }
  }
  // Byte 161. messages is a list of RoomMessage (145).
  public static class RoomMessageEvent extends Data<RoomMessageEvent> {
    public RoomMessageEvent() { super("roomUuid", "messages"); }
    public static final class Builder extends RoomMessageEvent {}
    public static RoomMessageEvent fromList(ArrayList<Object> list) { return new RoomMessageEvent().fill(list); }
    public RoomMessageEvent setRoomUuid(String v) { return set(0, v); }
    public RoomMessageEvent setMessages(List<RoomMessage> v) { return set(1, v); }
  }
  // Byte 162: the sharing member, the operator and isOn, with the members as whole RoomMember
  // objects.
  public static class WhiteboardShareStateChangeEvent extends Data<WhiteboardShareStateChangeEvent> {
    public WhiteboardShareStateChangeEvent() { super("roomUuid", "member", "operateBy", "isOn"); }
    public static final class Builder extends WhiteboardShareStateChangeEvent {}
    public static WhiteboardShareStateChangeEvent fromList(ArrayList<Object> list) { return new WhiteboardShareStateChangeEvent().fill(list); }
    public WhiteboardShareStateChangeEvent setRoomUuid(String v) { return set(0, v); }
    public WhiteboardShareStateChangeEvent setMember(RoomMember v) { return set(1, v); }
    public WhiteboardShareStateChangeEvent setOperateBy(RoomMember v) { return set(2, v); }
    public WhiteboardShareStateChangeEvent setIsOn(Boolean v) { return set(3, v); }
  }
  // Byte 163: the room and a list of type strings. It is the one event whose sink method reads
  // Dart's answer, a String.
  public static class WhiteboardShowFileChooserTypeEvent extends Data<WhiteboardShowFileChooserTypeEvent> {
    public WhiteboardShowFileChooserTypeEvent() { super("roomUuid", "types"); }
    public static final class Builder extends WhiteboardShowFileChooserTypeEvent {}
    public static WhiteboardShowFileChooserTypeEvent fromList(ArrayList<Object> list) { return new WhiteboardShowFileChooserTypeEvent().fill(list); }
    public WhiteboardShowFileChooserTypeEvent setRoomUuid(String v) { return set(0, v); }
    public WhiteboardShowFileChooserTypeEvent setTypes(List<String> v) { return set(1, v); }
  }
  // Byte 164, shared by four RoomEventSink methods: room and member properties, changed and
  // deleted. properties in slot 2 is a string map.
  public static class PropertyEvent extends Data<PropertyEvent> {
    public PropertyEvent() { super("roomUuid", "userUuid", "properties"); }
    public static final class Builder extends PropertyEvent {}
    public static PropertyEvent fromList(ArrayList<Object> list) { return new PropertyEvent().fill(list); }
    public PropertyEvent setRoomUuid(String v) { return set(0, v); }
    public PropertyEvent setUserUuid(String v) { return set(1, v); }
    public PropertyEvent setProperties(Map<String,String> v) { return set(2, v); }
  }
  // Byte 165: the room and isOn. RoomEventSink.onRoomLockStateChanged sends it.
  public static class RoomToggleEvent extends Data<RoomToggleEvent> {
    public RoomToggleEvent() { super("roomUuid", "isOn"); }
    public static final class Builder extends RoomToggleEvent {}
    public static RoomToggleEvent fromList(ArrayList<Object> list) { return new RoomToggleEvent().fill(list); }
    public RoomToggleEvent setRoomUuid(String v) { return set(0, v); }
    public RoomToggleEvent setIsOn(Boolean v) { return set(1, v); }
  }
  // Byte 166. The flag in slot 1 is named enEnable, so with and get need that exact spelling.
  public static class RoomBlacklistStateEvent extends Data<RoomBlacklistStateEvent> {
    public RoomBlacklistStateEvent() { super("roomUuid", "enEnable"); }
    public static final class Builder extends RoomBlacklistStateEvent {}
    public static RoomBlacklistStateEvent fromList(ArrayList<Object> list) { return new RoomBlacklistStateEvent().fill(list); }
    public RoomBlacklistStateEvent setRoomUuid(String v) { return set(0, v); }
    public RoomBlacklistStateEvent setEnEnable(Boolean v) { return set(1, v); }
  }
  // Byte 167. volumes is a list of MemberVolumeInfo (168), and totalVolume in slot 3 is a Long.
  public static class RtcVolumeEvent extends Data<RtcVolumeEvent> {
    public RtcVolumeEvent() { super("roomUuid", "channel", "volumes", "totalVolume"); }
    public static final class Builder extends RtcVolumeEvent {}
    public static RtcVolumeEvent fromList(ArrayList<Object> list) { return new RtcVolumeEvent().fill(list); }
    public RtcVolumeEvent setRoomUuid(String v) { return set(0, v); }
    public RtcVolumeEvent setChannel(String v) { return set(1, v); }
    public RtcVolumeEvent setVolumes(List<MemberVolumeInfo> v) { return set(2, v); }
    public RtcVolumeEvent setTotalVolume(Long v) { return set(3, v); }
  }
  // Byte 168: a user uuid and a Long volume.
  public static class MemberVolumeInfo extends Data<MemberVolumeInfo> {
    public MemberVolumeInfo() { super("userUuid", "volume"); }
    public static final class Builder extends MemberVolumeInfo {}
    public static MemberVolumeInfo fromList(ArrayList<Object> list) { return new MemberVolumeInfo().fill(list); }
    public MemberVolumeInfo setUserUuid(String v) { return set(0, v); }
    public MemberVolumeInfo setVolume(Long v) { return set(1, v); }
  }
  // Byte 169: room, Long volume, channel and the enableVad flag.
  public static class LocalVolumeEvent extends Data<LocalVolumeEvent> {
    public LocalVolumeEvent() { super("roomUuid", "volume", "channel", "enableVad"); }
    public static final class Builder extends LocalVolumeEvent {}
    public static LocalVolumeEvent fromList(ArrayList<Object> list) { return new LocalVolumeEvent().fill(list); }
    public LocalVolumeEvent setRoomUuid(String v) { return set(0, v); }
    public LocalVolumeEvent setVolume(Long v) { return set(1, v); }
    public LocalVolumeEvent setChannel(String v) { return set(2, v); }
    public LocalVolumeEvent setEnableVad(Boolean v) { return set(3, v); }
  }
  // Byte 170, sent by both RoomEventSink and PreviewRoomEventSink. reason in slot 2 is a Long.
  public static class RtcVirtualBackgroundSourceEvent extends Data<RtcVirtualBackgroundSourceEvent> {
    public RtcVirtualBackgroundSourceEvent() { super("roomUuid", "enabled", "reason"); }
    public static final class Builder extends RtcVirtualBackgroundSourceEvent {}
    public static RtcVirtualBackgroundSourceEvent fromList(ArrayList<Object> list) { return new RtcVirtualBackgroundSourceEvent().fill(list); }
    public RtcVirtualBackgroundSourceEvent setRoomUuid(String v) { return set(0, v); }
    public RtcVirtualBackgroundSourceEvent setEnabled(Boolean v) { return set(1, v); }
    public RtcVirtualBackgroundSourceEvent setReason(Long v) { return set(2, v); }
  }
  // Byte 171. messages is a list of RoomCaptionMessage (172).
  public static class RoomCaptionMessageEvent extends Data<RoomCaptionMessageEvent> {
    public RoomCaptionMessageEvent() { super("roomUuid", "channel", "messages"); }
    public static final class Builder extends RoomCaptionMessageEvent {}
    public static RoomCaptionMessageEvent fromList(ArrayList<Object> list) { return new RoomCaptionMessageEvent().fill(list); }
    public RoomCaptionMessageEvent setRoomUuid(String v) { return set(0, v); }
    public RoomCaptionMessageEvent setChannel(String v) { return set(1, v); }
    public RoomCaptionMessageEvent setMessages(List<RoomCaptionMessage> v) { return set(2, v); }
  }
  // Byte 172: sender, Long timestamp, isFinal and the content text.
  public static class RoomCaptionMessage extends Data<RoomCaptionMessage> {
    public RoomCaptionMessage() { super("fromUserUuid", "timestamp", "isFinal", "content"); }
    public static final class Builder extends RoomCaptionMessage {}
    public static RoomCaptionMessage fromList(ArrayList<Object> list) { return new RoomCaptionMessage().fill(list); }
    public RoomCaptionMessage setFromUserUuid(String v) { return set(0, v); }
    public RoomCaptionMessage setTimestamp(Long v) { return set(1, v); }
    public RoomCaptionMessage setIsFinal(Boolean v) { return set(2, v); }
    public RoomCaptionMessage setContent(String v) { return set(3, v); }
  }
  // Byte 173. RoomStatsSink.onNetworkQuality sends these as a list, so each element carries its
  // own byte 173.
  public static class RoomNetworkQuality extends Data<RoomNetworkQuality> {
    public RoomNetworkQuality() { super("userId", "upStatus", "downStatus"); }
    public static final class Builder extends RoomNetworkQuality {}
    public static RoomNetworkQuality fromList(ArrayList<Object> list) { return new RoomNetworkQuality().fill(list); }
    public RoomNetworkQuality setUserId(String v) { return set(0, v); }
    public RoomNetworkQuality setUpStatus(Long v) { return set(1, v); }
    public RoomNetworkQuality setDownStatus(Long v) { return set(2, v); }
  }
  // Byte 174 with 30 fields in slots 0 to 29. Each slot, the usage ratios and loss rates included,
  // is declared Long.
  public static class RoomStatsEvent extends Data<RoomStatsEvent> {
    public RoomStatsEvent() { super("cpuAppUsage", "cpuTotalUsage", "memoryAppUsageRatio", "memoryTotalUsageRatio", "memoryAppUsageInKBytes", "totalDuration", "upRtt", "downRtt", "txBytes", "rxBytes", "txAudioBytes", "rxAudioBytes", "txVideoBytes", "rxVideoBytes", "txAudioJitter", "rxAudioJitter", "txVideoJitter", "rxVideoJitter", "txAudioKBitRate", "rxAudioKBitRate", "txVideoKBitRate", "rxVideoKBitRate", "txAudioPacketLossRate", "rxAudioPacketLossRate", "txVideoPacketLossRate", "rxVideoPacketLossRate", "txAudioPacketLossSum", "rxAudioPacketLossSum", "txVideoPacketLossSum", "rxVideoPacketLossSum"); }
    public static final class Builder extends RoomStatsEvent {}
    public static RoomStatsEvent fromList(ArrayList<Object> list) { return new RoomStatsEvent().fill(list); }
    public RoomStatsEvent setCpuAppUsage(Long v) { return set(0, v); }
    public RoomStatsEvent setCpuTotalUsage(Long v) { return set(1, v); }
    public RoomStatsEvent setMemoryAppUsageRatio(Long v) { return set(2, v); }
    public RoomStatsEvent setMemoryTotalUsageRatio(Long v) { return set(3, v); }
    public RoomStatsEvent setMemoryAppUsageInKBytes(Long v) { return set(4, v); }
    public RoomStatsEvent setTotalDuration(Long v) { return set(5, v); }
    public RoomStatsEvent setUpRtt(Long v) { return set(6, v); }
    public RoomStatsEvent setDownRtt(Long v) { return set(7, v); }
    public RoomStatsEvent setTxBytes(Long v) { return set(8, v); }
    public RoomStatsEvent setRxBytes(Long v) { return set(9, v); }
    public RoomStatsEvent setTxAudioBytes(Long v) { return set(10, v); }
    public RoomStatsEvent setRxAudioBytes(Long v) { return set(11, v); }
    public RoomStatsEvent setTxVideoBytes(Long v) { return set(12, v); }
    public RoomStatsEvent setRxVideoBytes(Long v) { return set(13, v); }
    public RoomStatsEvent setTxAudioJitter(Long v) { return set(14, v); }
    public RoomStatsEvent setRxAudioJitter(Long v) { return set(15, v); }
    public RoomStatsEvent setTxVideoJitter(Long v) { return set(16, v); }
    public RoomStatsEvent setRxVideoJitter(Long v) { return set(17, v); }
    public RoomStatsEvent setTxAudioKBitRate(Long v) { return set(18, v); }
    public RoomStatsEvent setRxAudioKBitRate(Long v) { return set(19, v); }
    public RoomStatsEvent setTxVideoKBitRate(Long v) { return set(20, v); }
    public RoomStatsEvent setRxVideoKBitRate(Long v) { return set(21, v); }
    public RoomStatsEvent setTxAudioPacketLossRate(Long v) { return set(22, v); }
    public RoomStatsEvent setRxAudioPacketLossRate(Long v) { return set(23, v); }
    public RoomStatsEvent setTxVideoPacketLossRate(Long v) { return set(24, v); }
    public RoomStatsEvent setRxVideoPacketLossRate(Long v) { return set(25, v); }
    public RoomStatsEvent setTxAudioPacketLossSum(Long v) { return set(26, v); }
    public RoomStatsEvent setRxAudioPacketLossSum(Long v) { return set(27, v); }
    public RoomStatsEvent setTxVideoPacketLossSum(Long v) { return set(28, v); }
    public RoomStatsEvent setRxVideoPacketLossSum(Long v) { return set(29, v); }
  }
  // Byte 175 with seven fields. index, onSeatType, status and updated in slots 3 to 6 are Longs.
  public static class SeatItem extends Data<SeatItem> {
    public SeatItem() { super("icon", "user", "userName", "index", "onSeatType", "status", "updated"); }
    public static final class Builder extends SeatItem {}
    public static SeatItem fromList(ArrayList<Object> list) { return new SeatItem().fill(list); }
    public SeatItem setIcon(String v) { return set(0, v); }
    public SeatItem setUser(String v) { return set(1, v); }
    public SeatItem setUserName(String v) { return set(2, v); }
    public SeatItem setIndex(Long v) { return set(3, v); }
    public SeatItem setOnSeatType(Long v) { return set(4, v); }
    public SeatItem setStatus(Long v) { return set(5, v); }
    public SeatItem setUpdated(Long v) { return set(6, v); }
  }
  // Byte 176: the creator, a list of manager strings, and seatItems, a list of SeatItem (175).
  public static class SeatInfo extends Data<SeatInfo> {
    public SeatInfo() { super("creator", "managers", "seatItems"); }
    public static final class Builder extends SeatInfo {}
    public static SeatInfo fromList(ArrayList<Object> list) { return new SeatInfo().fill(list); }
    public SeatInfo setCreator(String v) { return set(0, v); }
    public SeatInfo setManagers(List<String> v) { return set(1, v); }
    public SeatInfo setSeatItems(List<SeatItem> v) { return set(2, v); }
  }
  // Byte 177: code, msg and one SeatInfo (176).
  public static class SeatInfoResponse extends Data<SeatInfoResponse> {
    public SeatInfoResponse() { super("code", "msg", "seatInfo"); }
    public static final class Builder extends SeatInfoResponse {}
    public static SeatInfoResponse fromList(ArrayList<Object> list) { return new SeatInfoResponse().fill(list); }
    public SeatInfoResponse setCode(Long v) { return set(0, v); }
    public SeatInfoResponse setMsg(String v) { return set(1, v); }
    public SeatInfoResponse setSeatInfo(SeatInfo v) { return set(2, v); }
  }
  // Byte 178: icon, user, userName and a Long index.
  public static class SeatRequestItem extends Data<SeatRequestItem> {
    public SeatRequestItem() { super("icon", "user", "userName", "index"); }
    public static final class Builder extends SeatRequestItem {}
    public static SeatRequestItem fromList(ArrayList<Object> list) { return new SeatRequestItem().fill(list); }
    public SeatRequestItem setIcon(String v) { return set(0, v); }
    public SeatRequestItem setUser(String v) { return set(1, v); }
    public SeatRequestItem setUserName(String v) { return set(2, v); }
    public SeatRequestItem setIndex(Long v) { return set(3, v); }
  }
  // Byte 179. Slot 2 is a list of SeatRequestItem (178).
  public static class SeatRequestListResponse extends Data<SeatRequestListResponse> {
    public SeatRequestListResponse() { super("code", "msg", "seatRequestList"); }
    public static final class Builder extends SeatRequestListResponse {}
    public static SeatRequestListResponse fromList(ArrayList<Object> list) { return new SeatRequestListResponse().fill(list); }
    public SeatRequestListResponse setCode(Long v) { return set(0, v); }
    public SeatRequestListResponse setMsg(String v) { return set(1, v); }
    public SeatRequestListResponse setSeatRequestList(List<SeatRequestItem> v) { return set(2, v); }
  }
  // The same four fields as SeatRequestItem, but byte 180, so the two lists decode into different
  // classes.
  public static class SeatInvitationItem extends Data<SeatInvitationItem> {
    public SeatInvitationItem() { super("icon", "user", "userName", "index"); }
    public static final class Builder extends SeatInvitationItem {}
    public static SeatInvitationItem fromList(ArrayList<Object> list) { return new SeatInvitationItem().fill(list); }
    public SeatInvitationItem setIcon(String v) { return set(0, v); }
    public SeatInvitationItem setUser(String v) { return set(1, v); }
    public SeatInvitationItem setUserName(String v) { return set(2, v); }
    public SeatInvitationItem setIndex(Long v) { return set(3, v); }
  }
  // Byte 181. Slot 2 is a list of SeatInvitationItem (180).
  public static class SeatInvitationListResponse extends Data<SeatInvitationListResponse> {
    public SeatInvitationListResponse() { super("code", "msg", "seatInvitationList"); }
    public static final class Builder extends SeatInvitationListResponse {}
    public static SeatInvitationListResponse fromList(ArrayList<Object> list) { return new SeatInvitationListResponse().fill(list); }
    public SeatInvitationListResponse setCode(Long v) { return set(0, v); }
    public SeatInvitationListResponse setMsg(String v) { return set(1, v); }
    public SeatInvitationListResponse setSeatInvitationList(List<SeatInvitationItem> v) { return set(2, v); }
  }
  // Byte 182: code, msg and a RoomLiveInfo (183) in slot 2.
  public static class RoomLiveResponse extends Data<RoomLiveResponse> {
    public RoomLiveResponse() { super("code", "msg", "liveInfo"); }
    public static final class Builder extends RoomLiveResponse {}
    public static RoomLiveResponse fromList(ArrayList<Object> list) { return new RoomLiveResponse().fill(list); }
    public RoomLiveResponse setCode(Long v) { return set(0, v); }
    public RoomLiveResponse setMsg(String v) { return set(1, v); }
    public RoomLiveResponse setLiveInfo(RoomLiveInfo v) { return set(2, v); }
  }
  // Byte 183 with 12 fields. liveLayout and state in slots 9 and 10 are Longs, and userUuidList in
  // slot 11 is a string list.
  public static class RoomLiveInfo extends Data<RoomLiveInfo> {
    public RoomLiveInfo() { super("chatRoomId", "rtmpPullUrl", "hlsPullUrl", "httpPullUrl", "password", "extensionConfig", "pushUrl", "taskId", "title", "liveLayout", "state", "userUuidList"); }
    public static final class Builder extends RoomLiveInfo {}
    public static RoomLiveInfo fromList(ArrayList<Object> list) { return new RoomLiveInfo().fill(list); }
    public RoomLiveInfo setChatRoomId(String v) { return set(0, v); }
    public RoomLiveInfo setRtmpPullUrl(String v) { return set(1, v); }
    public RoomLiveInfo setHlsPullUrl(String v) { return set(2, v); }
    public RoomLiveInfo setHttpPullUrl(String v) { return set(3, v); }
    public RoomLiveInfo setPassword(String v) { return set(4, v); }
    public RoomLiveInfo setExtensionConfig(String v) { return set(5, v); }
    public RoomLiveInfo setPushUrl(String v) { return set(6, v); }
    public RoomLiveInfo setTaskId(String v) { return set(7, v); }
    public RoomLiveInfo setTitle(String v) { return set(8, v); }
    public RoomLiveInfo setLiveLayout(Long v) { return set(9, v); }
    public RoomLiveInfo setState(Long v) { return set(10, v); }
    public RoomLiveInfo setUserUuidList(List<String> v) { return set(11, v); }
  }
  // Byte 184. Besides code and msg it carries isRepeatedCall, name and userUuid, five slots in
  // all.
  public static class SipCallResponse extends Data<SipCallResponse> {
    public SipCallResponse() { super("code", "msg", "isRepeatedCall", "name", "userUuid"); }
    public static final class Builder extends SipCallResponse {}
    public static SipCallResponse fromList(ArrayList<Object> list) { return new SipCallResponse().fill(list); }
    public SipCallResponse setCode(Long v) { return set(0, v); }
    public SipCallResponse setMsg(String v) { return set(1, v); }
    public SipCallResponse setIsRepeatedCall(Boolean v) { return set(2, v); }
    public SipCallResponse setName(String v) { return set(3, v); }
    public SipCallResponse setUserUuid(String v) { return set(4, v); }
  }
  // Byte 185. Slot 2 is a list of CustomSessionMessage (144).
  public static class CustomSessionMessageResponse extends Data<CustomSessionMessageResponse> {
    public CustomSessionMessageResponse() { super("code", "msg", "sessionMessages"); }
    public static final class Builder extends CustomSessionMessageResponse {}
    public static CustomSessionMessageResponse fromList(ArrayList<Object> list) { return new CustomSessionMessageResponse().fill(list); }
    public CustomSessionMessageResponse setCode(Long v) { return set(0, v); }
    public CustomSessionMessageResponse setMsg(String v) { return set(1, v); }
    public CustomSessionMessageResponse setSessionMessages(List<CustomSessionMessage> v) { return set(2, v); }
  }
  // Byte 186: room, sender, a Long commandId and a data string.
  public static class PassThroughMessageEvent extends Data<PassThroughMessageEvent> {
    public PassThroughMessageEvent() { super("roomUuid", "senderUuid", "commandId", "data"); }
    public static final class Builder extends PassThroughMessageEvent {}
    public static PassThroughMessageEvent fromList(ArrayList<Object> list) { return new PassThroughMessageEvent().fill(list); }
    public PassThroughMessageEvent setRoomUuid(String v) { return set(0, v); }
    public PassThroughMessageEvent setSenderUuid(String v) { return set(1, v); }
    public PassThroughMessageEvent setCommandId(Long v) { return set(2, v); }
    public PassThroughMessageEvent setData(String v) { return set(3, v); }
  }
  // Byte 187 with one field, so it encodes as a one-element list holding the list of items.
  public static class RecentSession extends Data<RecentSession> {
    public RecentSession() { super("recentSessionMessageList"); }
    public static final class Builder extends RecentSession {}
    public static RecentSession fromList(ArrayList<Object> list) { return new RecentSession().fill(list); }
    public RecentSession setRecentSessionMessageList(List<RecentSessionChangeMessageItem> v) { return set(0, v); }
  }
  // Byte 188 with eight fields. sessionType, unreadCount and time in slots 5 to 7 are Longs.
  public static class RecentSessionChangeMessageItem extends Data<RecentSessionChangeMessageItem> {
    public RecentSessionChangeMessageItem() { super("sessionId", "fromAccount", "recentMessageId", "fromNick", "content", "sessionType", "unreadCount", "time"); }
    public static final class Builder extends RecentSessionChangeMessageItem {}
    public static RecentSessionChangeMessageItem fromList(ArrayList<Object> list) { return new RecentSessionChangeMessageItem().fill(list); }
    public RecentSessionChangeMessageItem setSessionId(String v) { return set(0, v); }
    public RecentSessionChangeMessageItem setFromAccount(String v) { return set(1, v); }
    public RecentSessionChangeMessageItem setRecentMessageId(String v) { return set(2, v); }
    public RecentSessionChangeMessageItem setFromNick(String v) { return set(3, v); }
    public RecentSessionChangeMessageItem setContent(String v) { return set(4, v); }
    public RecentSessionChangeMessageItem setSessionType(Long v) { return set(5, v); }
    public RecentSessionChangeMessageItem setUnreadCount(Long v) { return set(6, v); }
    public RecentSessionChangeMessageItem setTime(Long v) { return set(7, v); }
  }
  // Byte 189. role is a String here, unlike RoomMember, whose role is a RoomRole.
  public static class RoomManager extends Data<RoomManager> {
    public RoomManager() { super("uuid", "avatar", "name", "role"); }
    public static final class Builder extends RoomManager {}
    public static RoomManager fromList(ArrayList<Object> list) { return new RoomManager().fill(list); }
    public RoomManager setUuid(String v) { return set(0, v); }
    public RoomManager setAvatar(String v) { return set(1, v); }
    public RoomManager setName(String v) { return set(2, v); }
    public RoomManager setRole(String v) { return set(3, v); }
  }
  // Byte 190. Slot 2 is a list of WaitingRoomMember (143).
  public static class WaitingRoomGetMemberListResult extends Data<WaitingRoomGetMemberListResult> {
    public WaitingRoomGetMemberListResult() { super("code", "msg", "members"); }
    public static final class Builder extends WaitingRoomGetMemberListResult {}
    public static WaitingRoomGetMemberListResult fromList(ArrayList<Object> list) { return new WaitingRoomGetMemberListResult().fill(list); }
    public WaitingRoomGetMemberListResult setCode(Long v) { return set(0, v); }
    public WaitingRoomGetMemberListResult setMsg(String v) { return set(1, v); }
    public WaitingRoomGetMemberListResult setMembers(List<WaitingRoomMember> v) { return set(2, v); }
  }
  // Byte 191. Slot 2 is a list of RoomManager (189).
  public static class WaitingRoomGetManagerListResult extends Data<WaitingRoomGetManagerListResult> {
    public WaitingRoomGetManagerListResult() { super("code", "msg", "managers"); }
    public static final class Builder extends WaitingRoomGetManagerListResult {}
    public static WaitingRoomGetManagerListResult fromList(ArrayList<Object> list) { return new WaitingRoomGetManagerListResult().fill(list); }
    public WaitingRoomGetManagerListResult setCode(Long v) { return set(0, v); }
    public WaitingRoomGetManagerListResult setMsg(String v) { return set(1, v); }
    public WaitingRoomGetManagerListResult setManagers(List<RoomManager> v) { return set(2, v); }
  }
  // Byte 192, the first of the classes that are read rather than built: getters, no setters and no
  // Builder, filled by the codec from the list the Dart end sends.
  public static class InitializeRequest extends Data<InitializeRequest> {
    public InitializeRequest() { super("appKey", "useAssetServerConfig", "serverConfigJson", "serverUrl", "extras", "mixPushConfigJson"); }
    public static InitializeRequest fromList(ArrayList<Object> list) { return new InitializeRequest().fill(list); }
    public String getAppKey() { return value(0); }
    public Boolean getUseAssetServerConfig() { return value(1); }
    public String getServerConfigJson() { return value(2); }
    public String getServerUrl() { return value(3); }
    /**
     * Both maps come back as decoded. Their numbers are not widened, so a small value inside reads
     * as Integer.
     */
    public Map<String,Object> getExtras() { return value(4); }
    public Map<String,Object> getMixPushConfigJson() { return value(5); }
  }
  // Byte 193 with seven fields. templateId and maxMembers go through asLong.
  public static class CreateRoomParams extends Data<CreateRoomParams> {
    public CreateRoomParams() { super("roomUuid", "roomName", "templateId", "maxMembers", "password", "initialProperties", "seatInitParams"); }
    public static CreateRoomParams fromList(ArrayList<Object> list) { return new CreateRoomParams().fill(list); }
    public String getRoomUuid() { return value(0); }
    public String getRoomName() { return value(1); }
    /**
     * asLong lets a templateId that arrived as Integer 3 read as 3L instead of failing at the
     * cast.
     */
    public Long getTemplateId() { return asLong(value(2)); }
    public Long getMaxMembers() { return asLong(value(3)); }
    public String getPassword() { return value(4); }
    public Map<String,String> getInitialProperties() { return value(5); }
    /**
     * The nested SeatInitParams was already decoded through its own byte, 194, before this object
     * was filled.
     */
    public SeatInitParams getSeatInitParams() { return value(6); }
  }
  // Byte 194. All three fields are Longs read through asLong.
  public static class SeatInitParams extends Data<SeatInitParams> {
    public SeatInitParams() { super("seatCount", "seatRequestApprovalMode", "seatInvitationConfirmMode"); }
    public static SeatInitParams fromList(ArrayList<Object> list) { return new SeatInitParams().fill(list); }
    public Long getSeatCount() { return asLong(value(0)); }
    public Long getSeatRequestApprovalMode() { return asLong(value(1)); }
    public Long getSeatInvitationConfirmMode() { return asLong(value(2)); }
  }
  // Byte 195: six Boolean switches. A slot the Dart end leaves null reads as null, not false.
  public static class CreateRoomOptions extends Data<CreateRoomOptions> {
    public CreateRoomOptions() { super("enableRecord", "enableLive", "enableRtc", "enableChatroom", "enableWhiteboard", "enableWaitingRoom"); }
    public static CreateRoomOptions fromList(ArrayList<Object> list) { return new CreateRoomOptions().fill(list); }
    public Boolean getEnableRecord() { return value(0); }
    public Boolean getEnableLive() { return value(1); }
    public Boolean getEnableRtc() { return value(2); }
    public Boolean getEnableChatroom() { return value(3); }
    public Boolean getEnableWhiteboard() { return value(4); }
    public Boolean getEnableWaitingRoom() { return value(5); }
  }
  // Byte 196 with eight fields. role is a plain string, and injectedAuthorization in slot 6 is a
  // nested InjectedAuthorization (198).
  public static class JoinRoomParams extends Data<JoinRoomParams> {
    public JoinRoomParams() { super("roomUuid", "userName", "avatar", "role", "password", "initialProperties", "injectedAuthorization", "agentMode"); }
    public static JoinRoomParams fromList(ArrayList<Object> list) { return new JoinRoomParams().fill(list); }
    public String getRoomUuid() { return value(0); }
    public String getUserName() { return value(1); }
    public String getAvatar() { return value(2); }
    public String getRole() { return value(3); }
    public String getPassword() { return value(4); }
    public Map<String,String> getInitialProperties() { return value(5); }
    public InjectedAuthorization getInjectedAuthorization() { return value(6); }
    public Boolean getAgentMode() { return value(7); }
  }
  // Byte 197: two Boolean options.
  public static class JoinRoomOptions extends Data<JoinRoomOptions> {
    public JoinRoomOptions() { super("enableMyAudioDeviceOnJoinRtc", "autoSubscribeAudio"); }
    public static JoinRoomOptions fromList(ArrayList<Object> list) { return new JoinRoomOptions().fill(list); }
    public Boolean getEnableMyAudioDeviceOnJoinRtc() { return value(0); }
    public Boolean getAutoSubscribeAudio() { return value(1); }
  }
  // Byte 198: appKey, user and token strings. It is used nested in JoinRoomParams and as a direct
  // argument of MessageServiceApi.sendCustomMessage.
  public static class InjectedAuthorization extends Data<InjectedAuthorization> {
    public InjectedAuthorization() { super("appKey", "user", "token"); }
    public static InjectedAuthorization fromList(ArrayList<Object> list) { return new InjectedAuthorization().fill(list); }
    public String getAppKey() { return value(0); }
    public String getUser() { return value(1); }
    public String getToken() { return value(2); }
  }
  // Byte 199 with no fields. It encodes as an empty list, fill reads nothing, and with or get
  // throws for any name.
  public static class PreviewRoomParams extends Data<PreviewRoomParams> {
    public PreviewRoomParams() { super(); }
    public static PreviewRoomParams fromList(ArrayList<Object> list) { return new PreviewRoomParams().fill(list); }
  }
  // Byte 200, empty like PreviewRoomParams.
  public static class PreviewRoomOptions extends Data<PreviewRoomOptions> {
    public PreviewRoomOptions() { super(); }
    public static PreviewRoomOptions fromList(ArrayList<Object> list) { return new PreviewRoomOptions().fill(list); }
  }
  // Byte 201. All four fields are Longs; chatroomType here is a number, not the ChatroomType enum.
  public static class ChatroomHistoryMessageSearchOption extends Data<ChatroomHistoryMessageSearchOption> {
    public ChatroomHistoryMessageSearchOption() { super("startTime", "limit", "order", "chatroomType"); }
    public static ChatroomHistoryMessageSearchOption fromList(ArrayList<Object> list) { return new ChatroomHistoryMessageSearchOption().fill(list); }
    public Long getStartTime() { return asLong(value(0)); }
    public Long getLimit() { return asLong(value(1)); }
    public Long getOrder() { return asLong(value(2)); }
    public Long getChatroomType() { return asLong(value(3)); }
  }
  // Byte 202. backgroundSourceType, color and blurDegree are Longs, and source is a string.
  public static class NERoomVirtualBackgroundSource extends Data<NERoomVirtualBackgroundSource> {
    public NERoomVirtualBackgroundSource() { super("backgroundSourceType", "color", "source", "blurDegree"); }
    public static NERoomVirtualBackgroundSource fromList(ArrayList<Object> list) { return new NERoomVirtualBackgroundSource().fill(list); }
    public Long getBackgroundSourceType() { return asLong(value(0)); }
    public Long getColor() { return asLong(value(1)); }
    public String getSource() { return value(2); }
    public Long getBlurDegree() { return asLong(value(3)); }
  }
  // Byte 203 with eight fields. The Long fields go through asLong, and sendWithAudioType in slot 7
  // goes through asEnum.
  public static class CreateAudioMixingOption extends Data<CreateAudioMixingOption> {
    public CreateAudioMixingOption() { super("path", "loopCount", "sendEnabled", "sendVolume", "playbackEnabled", "playbackVolume", "startTimeStamp", "sendWithAudioType"); }
    public static CreateAudioMixingOption fromList(ArrayList<Object> list) { return new CreateAudioMixingOption().fill(list); }
    public String getPath() { return value(0); }
    public Long getLoopCount() { return asLong(value(1)); }
    public Boolean getSendEnabled() { return value(2); }
    public Long getSendVolume() { return asLong(value(3)); }
    public Boolean getPlaybackEnabled() { return value(4); }
    public Long getPlaybackVolume() { return asLong(value(5)); }
    public Long getStartTimeStamp() { return asLong(value(6)); }
    /**
     * A stored 1 reads as AUDIO_STREAM_TYPE_SUB, an enum instance passes through, and null reads
     * as null.
     */
    public AudioStreamType getSendWithAudioType() { return asEnum(AudioStreamType.class, value(7)); }
  }
  // Byte 204. progressInterval takes slot 7, which moves sendWithAudioType to slot 8; otherwise it
  // matches CreateAudioMixingOption.
  public static class CreateAudioEffectOption extends Data<CreateAudioEffectOption> {
    public CreateAudioEffectOption() { super("path", "loopCount", "sendEnabled", "sendVolume", "playbackEnabled", "playbackVolume", "startTimeStamp", "progressInterval", "sendWithAudioType"); }
    public static CreateAudioEffectOption fromList(ArrayList<Object> list) { return new CreateAudioEffectOption().fill(list); }
    public String getPath() { return value(0); }
    public Long getLoopCount() { return asLong(value(1)); }
    public Boolean getSendEnabled() { return value(2); }
    public Long getSendVolume() { return asLong(value(3)); }
    public Boolean getPlaybackEnabled() { return value(4); }
    public Long getPlaybackVolume() { return asLong(value(5)); }
    public Long getStartTimeStamp() { return asLong(value(6)); }
    public Long getProgressInterval() { return asLong(value(7)); }
    public AudioStreamType getSendWithAudioType() { return asEnum(AudioStreamType.class, value(8)); }
  }
  // Byte 205: width, height and fps as Longs. setLocalVideoConfig in both RTC controller APIs
  // takes it.
  public static class RoomVideoConfig extends Data<RoomVideoConfig> {
    public RoomVideoConfig() { super("width", "height", "fps"); }
    public static RoomVideoConfig fromList(ArrayList<Object> list) { return new RoomVideoConfig().fill(list); }
    public Long getWidth() { return asLong(value(0)); }
    public Long getHeight() { return asLong(value(1)); }
    public Long getFps() { return asLong(value(2)); }
  }
  // Byte 206 with a single roomUuid, which reaches startScreenShare inside this object rather than
  // as its own argument.
  public static class StartScreenShareRequest extends Data<StartScreenShareRequest> {
    public StartScreenShareRequest() { super("roomUuid"); }
    public static StartScreenShareRequest fromList(ArrayList<Object> list) { return new StartScreenShareRequest().fill(list); }
    public String getRoomUuid() { return value(0); }
  }
  // Byte 207: two Boolean probe switches and two Long bitrates.
  public static class RoomRtcLastmileProbeConfig extends Data<RoomRtcLastmileProbeConfig> {
    public RoomRtcLastmileProbeConfig() { super("probeUplink", "probeDownlink", "expectedUplinkBitrate", "expectedDownlinkBitrate"); }
    public static RoomRtcLastmileProbeConfig fromList(ArrayList<Object> list) { return new RoomRtcLastmileProbeConfig().fill(list); }
    public Boolean getProbeUplink() { return value(0); }
    public Boolean getProbeDownlink() { return value(1); }
    public Long getExpectedUplinkBitrate() { return asLong(value(2)); }
    public Long getExpectedDownlinkBitrate() { return asLong(value(3)); }
  }
  // Byte 208 with five fields. userUuidList is returned as decoded, because convert only widens
  // List<Long> method parameters, not fields.
  public static class RoomLiveRequest extends Data<RoomLiveRequest> {
    public RoomLiveRequest() { super("title", "liveLayout", "password", "userUuidList", "extensionConfig"); }
    public static RoomLiveRequest fromList(ArrayList<Object> list) { return new RoomLiveRequest().fill(list); }
    public String getTitle() { return value(0); }
    public Long getLiveLayout() { return asLong(value(1)); }
    public String getPassword() { return value(2); }
    public List<String> getUserUuidList() { return value(3); }
    public String getExtensionConfig() { return value(4); }
  }
  // Byte 209. config and layout hold a RoomLiveConfig (210) and a RoomLiveStreamLayout (211).
  public static class RoomLiveStreamTaskInfo extends Data<RoomLiveStreamTaskInfo> {
    public RoomLiveStreamTaskInfo() { super("config", "layout", "lsMode", "extraInfo", "serverRecordEnabled", "taskID", "streamURL"); }
    public static RoomLiveStreamTaskInfo fromList(ArrayList<Object> list) { return new RoomLiveStreamTaskInfo().fill(list); }
    public RoomLiveConfig getConfig() { return value(0); }
    public RoomLiveStreamLayout getLayout() { return value(1); }
    public Long getLsMode() { return asLong(value(2)); }
    public String getExtraInfo() { return value(3); }
    public Boolean getServerRecordEnabled() { return value(4); }
    public String getTaskID() { return value(5); }
    public String getStreamURL() { return value(6); }
  }
  // Byte 210: four Longs and the Boolean singleVideoPassthrough in slot 3.
  public static class RoomLiveConfig extends Data<RoomLiveConfig> {
    public RoomLiveConfig() { super("audioCodecProfile", "channels", "audioBitrate", "singleVideoPassthrough", "sampleRate"); }
    public static RoomLiveConfig fromList(ArrayList<Object> list) { return new RoomLiveConfig().fill(list); }
    public Long getAudioCodecProfile() { return asLong(value(0)); }
    public Long getChannels() { return asLong(value(1)); }
    public Long getAudioBitrate() { return asLong(value(2)); }
    public Boolean getSingleVideoPassthrough() { return value(3); }
    public Long getSampleRate() { return asLong(value(4)); }
  }
  // Byte 211. bgImage is a RoomLiveStreamImageInfo (212) and users a list of
  // RoomLiveStreamUserTranscoding (213), whose own getters widen their numbers.
  public static class RoomLiveStreamLayout extends Data<RoomLiveStreamLayout> {
    public RoomLiveStreamLayout() { super("bgImage", "users", "backgroundColor", "height", "width"); }
    public static RoomLiveStreamLayout fromList(ArrayList<Object> list) { return new RoomLiveStreamLayout().fill(list); }
    public RoomLiveStreamImageInfo getBgImage() { return value(0); }
    public List<RoomLiveStreamUserTranscoding> getUsers() { return value(1); }
    public Long getBackgroundColor() { return asLong(value(2)); }
    public Long getHeight() { return asLong(value(3)); }
    public Long getWidth() { return asLong(value(4)); }
  }
  // Byte 212: a URL and four Long geometry fields.
  public static class RoomLiveStreamImageInfo extends Data<RoomLiveStreamImageInfo> {
    public RoomLiveStreamImageInfo() { super("url", "height", "width", "x", "y"); }
    public static RoomLiveStreamImageInfo fromList(ArrayList<Object> list) { return new RoomLiveStreamImageInfo().fill(list); }
    public String getUrl() { return value(0); }
    public Long getHeight() { return asLong(value(1)); }
    public Long getWidth() { return asLong(value(2)); }
    public Long getX() { return asLong(value(3)); }
    public Long getY() { return asLong(value(4)); }
  }
  // Byte 213 with nine fields. audioPush and videoPush are Booleans, and the rest apart from
  // userUuid are Longs up to zOrder in slot 8.
  public static class RoomLiveStreamUserTranscoding extends Data<RoomLiveStreamUserTranscoding> {
    public RoomLiveStreamUserTranscoding() { super("adaption", "audioPush", "videoPush", "userUuid", "height", "width", "x", "y", "zOrder"); }
    public static RoomLiveStreamUserTranscoding fromList(ArrayList<Object> list) { return new RoomLiveStreamUserTranscoding().fill(list); }
    public Long getAdaption() { return asLong(value(0)); }
    public Boolean getAudioPush() { return value(1); }
    public Boolean getVideoPush() { return value(2); }
    public String getUserUuid() { return value(3); }
    public Long getHeight() { return asLong(value(4)); }
    public Long getWidth() { return asLong(value(5)); }
    public Long getX() { return asLong(value(6)); }
    public Long getY() { return asLong(value(7)); }
    public Long getZOrder() { return asLong(value(8)); }
  }
  // Byte 214, the last TYPES entry and so the highest data-class byte. sessionId is a string, and
  // the five others are Longs.
  public static class GetMessagesHistoryParamRequest extends Data<GetMessagesHistoryParamRequest> {
    public GetMessagesHistoryParamRequest() { super("sessionId", "sessionType", "fromTime", "toTime", "limit", "order"); }
    public static GetMessagesHistoryParamRequest fromList(ArrayList<Object> list) { return new GetMessagesHistoryParamRequest().fill(list); }
    public String getSessionId() { return value(0); }
    public Long getSessionType() { return asLong(value(1)); }
    public Long getFromTime() { return asLong(value(2)); }
    public Long getToTime() { return asLong(value(3)); }
    public Long getLimit() { return asLong(value(4)); }
    public Long getOrder() { return asLong(value(5)); }
  }

  // Eight channels under dev.flutter.pigeon.RoomKitApi. switchLanguage, sdkVersions and
  // getDeviceId take no Result and reply with their return value at once; the other five reply
  // through their Result.
  public interface RoomKitApi {
    void initialize(InitializeRequest options, Result<SimpleResponse> result);
    /**
     * The int result is boxed to Integer and replied as [value].
     */
    int switchLanguage(String languageCode);
    SDKVersions sdkVersions();
    String getDeviceId();
    void uploadLog(Result<String> result);
    void getCurrentLogPath(Result<String> result);
    /**
     * arguments is passed on as decoded, small integers still Integer, since convert widens only
     * Long, Double and List<Long> parameters.
     */
    void invokeMethod(String method, Map<String, Object> arguments, Result<Object> result);
    void updateApnsToken(String data, String key, Result<String> result);
    /**
     * Each setup passes its own interface, so setup(messenger, null) clears just that API's
     * channels and leaves the rest registered.
     */
    static void setup(BinaryMessenger messenger, RoomKitApi api) { Pigeon.setup(messenger, RoomKitApi.class, api); }
  }

  // Three channels. isLoggedIn is the sync one and replies [Boolean] straight from the call.
  public interface AuthServiceApi {
    void login(String account, String token, Result<SimpleResponse> result);
    void logout(Result<SimpleResponse> result);
    Boolean isLoggedIn();
    static void setup(BinaryMessenger messenger, AuthServiceApi api) { Pigeon.setup(messenger, AuthServiceApi.class, api); }
  }

  // Nine channels. fetchChatroomHistoryMessages and downloadAttachment share names with methods of
  // RoomChatControllerApi but get separate channels, because the interface name is part of each
  // channel name.
  public interface RoomServiceApi {
    /**
     * Both data arguments arrive already decoded by their bytes, 193 and 195, and convert leaves
     * them as they are.
     */
    void createRoom(CreateRoomParams params, CreateRoomOptions options, Result<SimpleResponse> result);
    void joinRoom(JoinRoomParams params, JoinRoomOptions options, Result<JoinRoomResponse> result);
    void joinRoomByInvite(JoinRoomParams params, JoinRoomOptions options, Result<JoinRoomResponse> result);
    void cancelJoinRoom(String roomUuid, Result<SimpleResponse> result);
    void previewRoom(PreviewRoomParams params, PreviewRoomOptions options, Result<SimpleResponse> result);
    void getRoomCloudRecordList(String roomArchiveId, Result<RecordListResponse> result);
    void fetchChatroomHistoryMessages(String roomArchiveId, ChatroomHistoryMessageSearchOption option, Result<ChatRoomMessagesResponse> result);
    void downloadAttachment(String messageUuid, Result<SimpleResponse> result);
    void rejectInvite(String roomUuid, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomServiceApi api) { Pigeon.setup(messenger, RoomServiceApi.class, api); }
  }

  // Eighteen async channels, each taking the room uuid first. Boolean arguments such as
  // toBlacklist and isForce pass through convert unchanged.
  public interface RoomContextApi {
    void changeMemberRole(String roomUuid, String userUuid, String role, Result<SimpleResponse> result);
    /**
     * A string map, passed on without conversion.
     */
    void changeMembersRole(String roomUuid, Map<String, String> userRoleMap, Result<SimpleResponse> result);
    void changeMyName(String roomUuid, String name, Result<SimpleResponse> result);
    void changeMemberName(String roomUuid, String userUuid, String name, Result<SimpleResponse> result);
    void handOverMyRole(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void kickMemberOut(String roomUuid, String userUuid, Boolean toBlacklist, Result<SimpleResponse> result);
    void leaveRoom(String roomUuid, Result<SimpleResponse> result);
    void endRoom(String roomUuid, Boolean isForce, Result<SimpleResponse> result);
    void updateRoomProperty(String roomUuid, String key, String value, String associatedUuid, Result<SimpleResponse> result);
    void deleteRoomProperty(String roomUuid, String key, Result<SimpleResponse> result);
    void updateMemberProperty(String roomUuid, String userUuid, String key, String value, Result<SimpleResponse> result);
    void deleteMemberProperty(String roomUuid, String userUuid, String key, Result<SimpleResponse> result);
    void lockRoom(String roomUuid, Result<SimpleResponse> result);
    void unlockRoom(String roomUuid, Result<SimpleResponse> result);
    void startCloudRecord(String roomUuid, Result<SimpleResponse> result);
    void stopCloudRecord(String roomUuid, Result<SimpleResponse> result);
    void rejoinAfterAdmittedToRoom(String roomUuid, Result<JoinRoomResponse> result);
    void enableRoomBlacklist(String roomUuid, Boolean enable, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomContextApi api) { Pigeon.setup(messenger, RoomContextApi.class, api); }
  }

  // Twelve channels. Each chatroomType is a Long parameter, so convert turns the codec's Integer 1
  // into 1L.
  public interface RoomChatControllerApi {
    void joinChatroom(String roomUuid, Long chatroomType, Result<SimpleResponse> result);
    void leaveChatroom(String roomUuid, Long chatroomType, Result<SimpleResponse> result);
    void sendBroadcastTextMessage(String roomUuid, String message, Long chatroomType, Result<ChatRoomMessageResponse> result);
    void sendDirectTextMessage(String roomUuid, String userUuid, String message, Long chatroomType, Result<ChatRoomMessageResponse> result);
    /**
     * userUuids is a List<String>; its element type is not Long, so the list passes through
     * untouched.
     */
    void sendGroupTextMessage(String roomUuid, List<String> userUuids, String message, Long chatroomType, Result<ChatRoomMessageResponse> result);
    void sendImageMessage(String roomUuid, String messageUuid, String imagePath, Long chatroomType, List<String> userUuids, Result<ChatRoomMessageResponse> result);
    void sendFileMessage(String roomUuid, String messageUuid, String filePath, Long chatroomType, List<String> userUuids, Result<ChatRoomMessageResponse> result);
    void downloadAttachment(String roomUuid, String messageUuid, Result<SimpleResponse> result);
    void cancelDownloadAttachment(String roomUuid, String messageUuid, Result<SimpleResponse> result);
    void fetchChatroomHistoryMessages(String roomUuid, ChatroomHistoryMessageSearchOption option, Result<ChatRoomMessagesResponse> result);
    void recallChatroomMessage(String roomUuid, String messageId, Long messageTime, Long chatroomType, Result<SimpleResponse> result);
    /**
     * queryType, limit and chatroomType are each widened on their own; lastMemberAccount stays a
     * string.
     */
    void fetchChatRoomMembers(String roomUuid, Long queryType, Long limit, Long chatroomType, String lastMemberAccount, Result<ChatRoomMembersResponse> result);
    static void setup(BinaryMessenger messenger, RoomChatControllerApi api) { Pigeon.setup(messenger, RoomChatControllerApi.class, api); }
  }

  // Seventy-one channels, each replying through Result<SimpleResponse>. startScreenShare is the
  // one method whose room uuid arrives inside a data object.
  public interface RoomRtcControllerApi {
    void disableEncryption(String roomUuid, Result<SimpleResponse> result);
    void disconnectMyAudio(String roomUuid, Result<SimpleResponse> result);
    void reconnectMyAudio(String roomUuid, Result<SimpleResponse> result);
    void isSpeakerphoneOn(String roomUuid, Result<SimpleResponse> result);
    void stopAudioDump(String roomUuid, Result<SimpleResponse> result);
    void startRtcChannelMediaRelay(String roomUuid, Result<SimpleResponse> result);
    void stopRtcChannelMediaRelay(String roomUuid, Result<SimpleResponse> result);
    void stopAudioMixing(String roomUuid, Result<SimpleResponse> result);
    void pauseAudioMixing(String roomUuid, Result<SimpleResponse> result);
    void resumeAudioMixing(String roomUuid, Result<SimpleResponse> result);
    void stopAllEffects(String roomUuid, Result<SimpleResponse> result);
    void startPreview(String roomUuid, Result<SimpleResponse> result);
    void pauseLocalAudioRecording(String roomUuid, Result<SimpleResponse> result);
    void resumeLocalAudioRecording(String roomUuid, Result<SimpleResponse> result);
    void pauseLocalVideoCapture(String roomUuid, Result<SimpleResponse> result);
    void resumeLocalVideoCapture(String roomUuid, Result<SimpleResponse> result);
    void stopScreenShare(String roomUuid, Result<SimpleResponse> result);
    void removeBeautyFilter(String roomUuid, Result<SimpleResponse> result);
    void removeBeautySticker(String roomUuid, Result<SimpleResponse> result);
    void startBeauty(String roomUuid, Result<SimpleResponse> result);
    void stopBeauty(String roomUuid, Result<SimpleResponse> result);
    void switchCamera(String roomUuid, Result<SimpleResponse> result);
    void muteMyVideo(String roomUuid, Result<SimpleResponse> result);
    void unmuteMyVideo(String roomUuid, Result<SimpleResponse> result);
    void enableAudioAINS(String roomUuid, Boolean enable, Result<SimpleResponse> result);
    void enableCaption(String roomUuid, Boolean enable, Result<SimpleResponse> result);
    void enableBeauty(String roomUuid, Boolean isOpenBeauty, Result<SimpleResponse> result);
    void enableLoopbackRecording(String roomUuid, Boolean enable, Result<SimpleResponse> result);
    void muteMyAudio(String roomUuid, Boolean enableMediaPub, Result<SimpleResponse> result);
    void unmuteMyAudio(String roomUuid, Boolean enableMediaPub, Result<SimpleResponse> result);
    void setSpeakerphoneOn(String roomUuid, Boolean on, Result<SimpleResponse> result);
    void setRecordDeviceMute(String roomUuid, Boolean mute, Result<SimpleResponse> result);
    void stopPreview(String roomUuid, Boolean releaseRtc, Result<SimpleResponse> result);
    void setChannelProfile(String roomUuid, Long value, Result<SimpleResponse> result);
    void adjustRecordingSignalVolume(String roomUuid, Long volume, Result<SimpleResponse> result);
    void setClientRole(String roomUuid, Long role, Result<SimpleResponse> result);
    void startAudioDump(String roomUuid, Long type, Result<SimpleResponse> result);
    void setAudioMixingSendVolume(String roomUuid, Long volume, Result<SimpleResponse> result);
    void setAudioMixingPlaybackVolume(String roomUuid, Long volume, Result<SimpleResponse> result);
    void stopEffect(String roomUuid, Long id, Result<SimpleResponse> result);
    void switchCameraWithPosition(String roomUuid, Long cameraPos, Result<SimpleResponse> result);
    void stopMemberScreenShare(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void addBeautyFilter(String roomUuid, String path, Result<SimpleResponse> result);
    void addBeautySticker(String roomUuid, String path, Result<SimpleResponse> result);
    void joinRtcChannel(String roomUuid, String channel, Result<SimpleResponse> result);
    void leaveRtcChannel(String roomUuid, String channel, Result<SimpleResponse> result);
    void muteMemberAudio(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void unmuteMemberAudio(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void muteMemberVideo(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void unmuteMemberVideo(String roomUuid, String userUuid, Result<SimpleResponse> result);
    /**
     * A Double parameter: an integer level such as 1 arrives as Integer and convert makes it 1.0.
     */
    void setBeautyFilterLevel(String roomUuid, Double level, Result<SimpleResponse> result);
    void subscribeRemoteAudioStream(String roomUuid, String userUuid, Boolean subscribe, Result<SimpleResponse> result);
    void subscribeRemoteVideoStream(String roomUuid, String userUuid, Long streamType, Boolean subscribe, Result<SimpleResponse> result);
    void subscribeRemoteSubStreamVideo(String roomUuid, String userUuid, Boolean subscribe, Result<SimpleResponse> result);
    void enableEncryption(String roomUuid, String gmEncryptKey, Long encryptionMode, Result<SimpleResponse> result);
    void enableVirtualBackground(String roomUuid, Boolean enabled, NERoomVirtualBackgroundSource backgroundSource, Result<SimpleResponse> result);
    void adjustUserPlaybackSignalVolume(String roomUuid, String userUuid, Long volume, Result<SimpleResponse> result);
    void enableAudioVolumeIndication(String roomUuid, String channel, Boolean enable, Long interval, Boolean enableVad, Result<SimpleResponse> result);
    void enableEarBack(String roomUuid, Boolean enable, Long volume, Result<SimpleResponse> result);
    void enableLocalAudio(String roomUuid, String channel, Boolean enable, Result<SimpleResponse> result);
    void enableMediaPub(String roomUuid, String channel, Long mediaType, Boolean enable, Result<SimpleResponse> result);
    void setBeautyEffect(String roomUuid, Long beautyType, Double level, Result<SimpleResponse> result);
    /**
     * Values inside params keep their decoded types, so small integers stay Integer.
     */
    void setParameters(String roomUuid, Map<String, Object> params, Result<SimpleResponse> result);
    /**
     * option arrives as a CreateAudioMixingOption decoded from byte 203; its getters do the
     * widening.
     */
    void startAudioMixing(String roomUuid, CreateAudioMixingOption option, Result<SimpleResponse> result);
    void playEffect(String roomUuid, Long id, CreateAudioEffectOption option, Result<SimpleResponse> result);
    void setEffectPlaybackVolume(String roomUuid, Long id, Long volume, Result<SimpleResponse> result);
    void setEffectSendVolume(String roomUuid, Long id, Long volume, Result<SimpleResponse> result);
    void setLocalAudioProfile(String roomUuid, Long profile, Long scenario, Result<SimpleResponse> result);
    void adjustPlaybackSignalVolume(String roomUuid, String channel, Long volume, Result<SimpleResponse> result);
    void setLocalVideoConfig(String roomUuid, RoomVideoConfig videoConfig, Result<SimpleResponse> result);
    void startScreenShare(StartScreenShareRequest request, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomRtcControllerApi api) { Pigeon.setup(messenger, RoomRtcControllerApi.class, api); }
  }

  // Seventeen channels mirroring the RTC controller's camera, beauty and background calls without
  // a room uuid argument.
  public interface PreviewRoomRtcControllerApi {
    void startPreview(Result<SimpleResponse> result);
    void stopPreview(Boolean releaseRtc, Result<SimpleResponse> result);
    void switchCamera(Result<SimpleResponse> result);
    void switchCameraWithPosition(Long cameraPos, Result<SimpleResponse> result);
    void setLocalVideoConfig(RoomVideoConfig videoConfig, Result<SimpleResponse> result);
    void addBeautyFilter(String path, Result<SimpleResponse> result);
    void addBeautySticker(String path, Result<SimpleResponse> result);
    void enableBeauty(Boolean isOpenBeauty, Result<SimpleResponse> result);
    void removeBeautyFilter(Result<SimpleResponse> result);
    void removeBeautySticker(Result<SimpleResponse> result);
    void startBeauty(Result<SimpleResponse> result);
    void stopBeauty(Result<SimpleResponse> result);
    void startLastmileProbeTest(RoomRtcLastmileProbeConfig config, Result<SimpleResponse> result);
    void stopLastmileProbeTest(Result<SimpleResponse> result);
    void enableVirtualBackground(Boolean enabled, NERoomVirtualBackgroundSource backgroundSource, Result<SimpleResponse> result);
    void setBeautyFilterLevel(Double level, Result<SimpleResponse> result);
    /**
     * beautyType is widened to Long and level to Double, each by its own declared type.
     */
    void setBeautyEffect(Long beautyType, Double level, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, PreviewRoomRtcControllerApi api) { Pigeon.setup(messenger, PreviewRoomRtcControllerApi.class, api); }
  }

  // Eight channels under dev.flutter.pigeon.RoomRtcVideoRender. Texture ids are Long parameters,
  // widened from Integer when small.
  public interface RoomRtcVideoRender {
    void createVideoRenderer(String roomUuid, Result<SimpleResponse> result);
    void disposeVideoRenderer(Long textureId, Result<SimpleResponse> result);
    void setupLocalVideoRenderer(Long textureId, Result<SimpleResponse> result);
    void setMirror(Long textureId, Boolean mirror, Result<SimpleResponse> result);
    void setupRemoteSubStreamVideoRenderer(String userUuid, Long textureId, Result<SimpleResponse> result);
    void setupRemoteVideoRenderer(String userUuid, Long textureId, Result<SimpleResponse> result);
    void detachLocalVideoRenderer(Boolean subStream, Long textureId, Result<SimpleResponse> result);
    void detachRemoteVideoRenderer(String userUuid, Boolean subStream, Long textureId, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomRtcVideoRender api) { Pigeon.setup(messenger, RoomRtcVideoRender.class, api); }
  }

  // Six channels. setEnableDraw and lockCameraWithContent also exist on
  // RoomAnnotationControllerApi, on channels named after that interface.
  public interface RoomWhiteboardControllerApi {
    void startWhiteboardShare(String roomUuid, Result<SimpleResponse> result);
    void stopWhiteboardShare(String roomUuid, Result<SimpleResponse> result);
    void stopMemberWhiteboardShare(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void setEnableDraw(String roomUuid, Boolean enable, Result<SimpleResponse> result);
    void setCanvasBackgroundColor(String roomUuid, String color, Result<SimpleResponse> result);
    /**
     * width and height are each widened to Long.
     */
    void lockCameraWithContent(String roomUuid, Long width, Long height, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomWhiteboardControllerApi api) { Pigeon.setup(messenger, RoomWhiteboardControllerApi.class, api); }
  }

  // Three channels. isAnnotationEnabled is sync and replies [Boolean] directly.
  public interface RoomAnnotationControllerApi {
    Boolean isAnnotationEnabled(String roomUuid);
    void setEnableDraw(String roomUuid, Boolean enable, Result<SimpleResponse> result);
    void lockCameraWithContent(String roomUuid, Long width, Long height, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomAnnotationControllerApi api) { Pigeon.setup(messenger, RoomAnnotationControllerApi.class, api); }
  }

  // Seven channels. startLive, updateLive and getLiveInfo answer with RoomLiveResponse (182), the
  // others with SimpleResponse.
  public interface RoomLiveControllerApi {
    void startLive(String roomUuid, RoomLiveRequest request, Result<RoomLiveResponse> result);
    void stopLive(String roomUuid, Result<SimpleResponse> result);
    void updateLive(String roomUuid, RoomLiveRequest request, Result<RoomLiveResponse> result);
    void getLiveInfo(String roomUuid, Result<RoomLiveResponse> result);
    void addLiveStreamTask(String roomUuid, RoomLiveStreamTaskInfo taskInfo, Result<SimpleResponse> result);
    void updateLiveStreamTask(String roomUuid, RoomLiveStreamTaskInfo taskInfo, Result<SimpleResponse> result);
    void removeLiveStreamTask(String roomUuid, String taskID, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomLiveControllerApi api) { Pigeon.setup(messenger, RoomLiveControllerApi.class, api); }
  }

  // Fifteen channels. The three list methods answer with their own response classes, bytes 177,
  // 179 and 181.
  public interface RoomSeatControllerApi {
    void submitSeatRequest(String roomUuid, Long seatIndex, Boolean exclusive, Result<SimpleResponse> result);
    void cancelSeatRequest(String roomUuid, Result<SimpleResponse> result);
    void leaveSeat(String roomUuid, Result<SimpleResponse> result);
    void approveSeatRequest(String roomUuid, String user, Result<SimpleResponse> result);
    void rejectSeatRequest(String roomUuid, String user, Result<SimpleResponse> result);
    void kickSeat(String roomUuid, String user, Result<SimpleResponse> result);
    void sendSeatInvitation(String roomUuid, Long seatIndex, String user, Result<SimpleResponse> result);
    void cancelSeatInvitation(String roomUuid, String user, Result<SimpleResponse> result);
    void acceptSeatInvitation(String roomUuid, Result<SimpleResponse> result);
    void rejectSeatInvitation(String roomUuid, Result<SimpleResponse> result);
    /**
     * seatIndices is List<Long>, the case convert rebuilds element by element: [0, 3] becomes [0L,
     * 3L]. openSeats below gets the same treatment.
     */
    void closeSeats(String roomUuid, List<Long> seatIndices, Result<SimpleResponse> result);
    void openSeats(String roomUuid, List<Long> seatIndices, Result<SimpleResponse> result);
    void getSeatInfo(String roomUuid, Result<SeatInfoResponse> result);
    void getSeatRequestList(String roomUuid, Result<SeatRequestListResponse> result);
    void getSeatInvitationList(String roomUuid, Result<SeatInvitationListResponse> result);
    static void setup(BinaryMessenger messenger, RoomSeatControllerApi api) { Pigeon.setup(messenger, RoomSeatControllerApi.class, api); }
  }

  // Ten channels. getMemberList widens joinTime and size and answers with
  // WaitingRoomGetMemberListResult (190).
  public interface WaitingRoomControllerApi {
    void admitMember(String roomUuid, String userUuid, Boolean autoAdmit, Result<SimpleResponse> result);
    void admitAllMembers(String roomUuid, Result<SimpleResponse> result);
    void putInWaitingRoom(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void enableWaitingRoomOnEntry(String roomUuid, Result<SimpleResponse> result);
    void changeMemberName(String roomUuid, String userUuid, String name, Result<SimpleResponse> result);
    void getMemberList(String roomUuid, Long joinTime, Long size, Boolean asc, Result<WaitingRoomGetMemberListResult> result);
    void disableWaitingRoomOnEntry(String roomUuid, Boolean admitAll, Result<SimpleResponse> result);
    void expelMember(String roomUuid, String userUuid, Boolean disallowRejoin, Result<SimpleResponse> result);
    void expelAllMembers(String roomUuid, Boolean disallowRejoin, Result<SimpleResponse> result);
    void getWaitingRoomManagerList(String roomUuid, Result<WaitingRoomGetManagerListResult> result);
    static void setup(BinaryMessenger messenger, WaitingRoomControllerApi api) { Pigeon.setup(messenger, WaitingRoomControllerApi.class, api); }
  }

  // Six channels. callByNumber answers with SipCallResponse (184), and every other method answers
  // with SimpleResponse.
  public interface RoomSipControllerApi {
    void callByNumber(String roomUuid, String number, String countryCode, String name, Result<SipCallResponse> result);
    void callByUserUuids(String roomUuid, List<String> userUuids, Result<SimpleResponse> result);
    void callByUserUuid(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void removeCall(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void cancelCall(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void hangUpCall(String roomUuid, String userUuid, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomSipControllerApi api) { Pigeon.setup(messenger, RoomSipControllerApi.class, api); }
  }

  // Four channels whose method names match those of RoomSipControllerApi; the interface name keeps
  // the channels apart.
  public interface RoomAppControllerApi {
    void callByUserUuids(String roomUuid, List<String> userUuids, Result<SimpleResponse> result);
    void callByUserUuid(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void removeCall(String roomUuid, String userUuid, Result<SimpleResponse> result);
    void cancelCall(String roomUuid, String userUuid, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomAppControllerApi api) { Pigeon.setup(messenger, RoomAppControllerApi.class, api); }
  }

  // Six channels. commandId and sessionType are widened to Long, and getSessionMessagesHistory
  // takes all its parameters in one GetMessagesHistoryParamRequest.
  public interface MessageServiceApi {
    void clearUnreadCount(String sessionId, Long sessionType, Result<SimpleResponse> result);
    void deleteAllSessionMessage(String sessionId, Long sessionType, Result<SimpleResponse> result);
    void deleteSessionMessage(String sessionId, Long sessionType, List<String> messageIdList, Result<SimpleResponse> result);
    void queryUnreadMessageList(String sessionId, Long sessionType, Result<CustomSessionMessageResponse> result);
    void sendCustomMessage(String roomUuid, String userUuid, Long commandId, String data, InjectedAuthorization injectedAuthorization, Result<SimpleResponse> result);
    void getSessionMessagesHistory(GetMessagesHistoryParamRequest request, Result<CustomSessionMessageResponse> result);
    static void setup(BinaryMessenger messenger, MessageServiceApi api) { Pigeon.setup(messenger, MessageServiceApi.class, api); }
  }

  // One channel: the file path goes in and a SimpleResponse comes back.
  public interface RoomNosServiceApi {
    void uploadResource(String filePath, Result<SimpleResponse> result);
    static void setup(BinaryMessenger messenger, RoomNosServiceApi api) { Pigeon.setup(messenger, RoomNosServiceApi.class, api); }
  }

  // Sends on dev.flutter.pigeon.AuthEventSink.onAuthEvent with the one-element list [event].
  // Whatever the Dart end answers, the callback receives null.
  public static class AuthEventSink extends Sink {
    public AuthEventSink(BinaryMessenger messenger) { super(messenger); }
    /**
     * Each sink declares its own Reply interface, so callbacks are typed against the sink they are
     * passed to.
     */
    public interface Reply<T> { void reply(T reply); }
    public void onAuthEvent(String event, Reply<Void> callback) { send("onAuthEvent", r -> callback.reply(null), event); }
  }

  // Most methods send one event object. onRoomEnd and the three methods after it send plain values
  // instead, and onWhiteboardShowFileChooser is the one that reads the answer.
  public static class RoomEventSink extends Sink {
    public RoomEventSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    /**
     * Sends [event] and calls back with null, whatever the reply holds.
     */
    private void event(String method, Object event, Reply<Void> callback) { send(method, r -> callback.reply(null), event); }
    public void onMemberRoleChanged(MemberRoleChangeEvent event, Reply<Void> callback) { event("onMemberRoleChanged", event, callback); }
    public void onMemberNameChanged(MemberNameChangeEvent event, Reply<Void> callback) { event("onMemberNameChanged", event, callback); }
    public void onMemberJoinRoom(MembersEvent event, Reply<Void> callback) { event("onMemberJoinRoom", event, callback); }
    public void onMemberLeaveRoom(MembersEvent event, Reply<Void> callback) { event("onMemberLeaveRoom", event, callback); }
    public void onMemberJoinRtcChannel(MembersEvent event, Reply<Void> callback) { event("onMemberJoinRtcChannel", event, callback); }
    public void onMemberLeaveRtcChannel(MembersEvent event, Reply<Void> callback) { event("onMemberLeaveRtcChannel", event, callback); }
    public void onMemberJoinChatroom(MembersEvent event, Reply<Void> callback) { event("onMemberJoinChatroom", event, callback); }
    public void onMemberLeaveChatroom(MembersEvent event, Reply<Void> callback) { event("onMemberLeaveChatroom", event, callback); }
    public void onRtcChannelError(CommonEvent event, Reply<Void> callback) { event("onRtcChannelError", event, callback); }
    public void onRtcChannelDisconnect(CommonEvent event, Reply<Void> callback) { event("onRtcChannelDisconnect", event, callback); }
    public void onAudioMixingStateChanged(CommonEvent event, Reply<Void> callback) { event("onAudioMixingStateChanged", event, callback); }
    public void onChatroomMessageAttachmentProgress(CommonEvent event, Reply<Void> callback) { event("onChatroomMessageAttachmentProgress", event, callback); }
    public void onWhiteboardError(CommonEvent event, Reply<Void> callback) { event("onWhiteboardError", event, callback); }
    public void onRoomLiveStateChanged(CommonEvent event, Reply<Void> callback) { event("onRoomLiveStateChanged", event, callback); }
    public void onRtcAudioOutputDeviceChanged(CommonEvent event, Reply<Void> callback) { event("onRtcAudioOutputDeviceChanged", event, callback); }
    public void onCaptionStateChanged(CommonEvent event, Reply<Void> callback) { event("onCaptionStateChanged", event, callback); }
    public void onMemberAudioMuteChanged(MemberToggleEvent event, Reply<Void> callback) { event("onMemberAudioMuteChanged", event, callback); }
    public void onMemberVideoMuteChanged(MemberToggleEvent event, Reply<Void> callback) { event("onMemberVideoMuteChanged", event, callback); }
    public void onMemberScreenShareStateChanged(MemberToggleEvent event, Reply<Void> callback) { event("onMemberScreenShareStateChanged", event, callback); }
    public void onMemberAudioConnectStateChanged(MemberAudioConnectStateChangedEvent event, Reply<Void> callback) { event("onMemberAudioConnectStateChanged", event, callback); }
    public void onMemberSipInviteStateChanged(SipInviteStateEvent event, Reply<Void> callback) { event("onMemberSipInviteStateChanged", event, callback); }
    public void onMemberAppInviteStateChanged(AppInviteStateEvent event, Reply<Void> callback) { event("onMemberAppInviteStateChanged", event, callback); }
    public void onRoomMaxMembersChanged(RoomMaxMembersChangeEvent event, Reply<Void> callback) { event("onRoomMaxMembersChanged", event, callback); }
    public void onRoomAnnotationEnableChanged(MemberAnnotationEvent event, Reply<Void> callback) { event("onRoomAnnotationEnableChanged", event, callback); }
    public void onReceiveChatroomMessages(RoomMessageEvent event, Reply<Void> callback) { event("onReceiveChatroomMessages", event, callback); }
    public void onMemberWhiteboardShareStateChanged(WhiteboardShareStateChangeEvent event, Reply<Void> callback) { event("onMemberWhiteboardShareStateChanged", event, callback); }
    /**
     * send reduces the reply to its first entry, and the cast turns it into the chosen path or
     * type string; an empty reply list gives null.
     */
    public void onWhiteboardShowFileChooser(WhiteboardShowFileChooserTypeEvent event, Reply<String> callback) { send("onWhiteboardShowFileChooser", r -> callback.reply((String) r), event); }
    public void onRoomPropertiesChanged(PropertyEvent event, Reply<Void> callback) { event("onRoomPropertiesChanged", event, callback); }
    public void onRoomPropertiesDeleted(PropertyEvent event, Reply<Void> callback) { event("onRoomPropertiesDeleted", event, callback); }
    public void onMemberPropertiesChanged(PropertyEvent event, Reply<Void> callback) { event("onMemberPropertiesChanged", event, callback); }
    public void onMemberPropertiesDeleted(PropertyEvent event, Reply<Void> callback) { event("onMemberPropertiesDeleted", event, callback); }
    public void onRoomLockStateChanged(RoomToggleEvent event, Reply<Void> callback) { event("onRoomLockStateChanged", event, callback); }
    public void onRoomBlacklistStateChanged(RoomBlacklistStateEvent event, Reply<Void> callback) { event("onRoomBlacklistStateChanged", event, callback); }
    public void onRtcAudioVolumeIndication(RtcVolumeEvent event, Reply<Void> callback) { event("onRtcAudioVolumeIndication", event, callback); }
    public void onLocalAudioVolumeIndicationwithVad(LocalVolumeEvent event, Reply<Void> callback) { event("onLocalAudioVolumeIndicationwithVad", event, callback); }
    public void onRtcVirtualBackgroundSourceEnabled(RtcVirtualBackgroundSourceEvent event, Reply<Void> callback) { event("onRtcVirtualBackgroundSourceEnabled", event, callback); }
    public void onReceiveCaptionMessages(RoomCaptionMessageEvent event, Reply<Void> callback) { event("onReceiveCaptionMessages", event, callback); }
    /**
     * Two plain arguments, sent as [roomUuid, reason].
     */
    public void onRoomEnd(String roomUuid, String reason, Reply<Void> callback) { send("onRoomEnd", r -> callback.reply(null), roomUuid, reason); }
    public void onRoomRemainingSecondsRenewed(String roomUuid, Long remainingSeconds, Reply<Void> callback) { send("onRoomRemainingSecondsRenewed", r -> callback.reply(null), roomUuid, remainingSeconds); }
    public void onRoomConnectStateChanged(String roomUuid, Long state, Reply<Void> callback) { send("onRoomConnectStateChanged", r -> callback.reply(null), roomUuid, state); }
    /**
     * Three values, [roomUuid, state, operatorUuid], with state written as a long.
     */
    public void onRoomCloudRecordStateChanged(String roomUuid, Long state, String operatorUuid, Reply<Void> callback) { send("onRoomCloudRecordStateChanged", r -> callback.reply(null), roomUuid, state, operatorUuid); }
  }

  // Two methods. onNetworkQuality sends [roomUuid, list], so the message is a list holding a list
  // of tagged RoomNetworkQuality objects.
  public static class RoomStatsSink extends Sink {
    public RoomStatsSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    public void onNetworkQuality(String roomUuid, List<RoomNetworkQuality> qualities, Reply<Void> callback) { send("onNetworkQuality", r -> callback.reply(null), roomUuid, qualities); }
    public void onRtcStats(String roomUuid, RoomStatsEvent stats, Reply<Void> callback) { send("onRtcStats", r -> callback.reply(null), roomUuid, stats); }
  }

  // The same event class RoomEventSink uses, sent under the PreviewRoomEventSink prefix instead.
  public static class PreviewRoomEventSink extends Sink {
    public PreviewRoomEventSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    public void onRtcVirtualBackgroundSourceEnabled(RtcVirtualBackgroundSourceEvent event, Reply<Void> callback) { send("onRtcVirtualBackgroundSourceEnabled", r -> callback.reply(null), event); }
  }

  // Thirteen methods. The varargs helper keeps their order, so onSeatRequestApproved sends
  // [seatIndex, user, operateBy, isAutoAgree].
  public static class SeatEventSink extends Sink {
    public SeatEventSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    private void event(String method, Reply<Void> callback, Object... args) { send(method, r -> callback.reply(null), args); }
    public void onSeatRequestSubmitted(Long seatIndex, String user, Reply<Void> callback) { event("onSeatRequestSubmitted", callback, seatIndex, user); }
    public void onSeatRequestApproved(Long seatIndex, String user, String operateBy, Boolean isAutoAgree, Reply<Void> callback) { event("onSeatRequestApproved", callback, seatIndex, user, operateBy, isAutoAgree); }
    public void onSeatRequestRejected(Long seatIndex, String user, String operateBy, Reply<Void> callback) { event("onSeatRequestRejected", callback, seatIndex, user, operateBy); }
    public void onSeatRequestCancelled(Long seatIndex, String user, Reply<Void> callback) { event("onSeatRequestCancelled", callback, seatIndex, user); }
    /**
     * A single list argument goes as [seatItems], a list nested in the argument list, each item
     * with byte 175.
     */
    public void onSeatListChanged(List<SeatItem> seatItems, Reply<Void> callback) { event("onSeatListChanged", callback, seatItems); }
    public void onSeatKicked(Long seatIndex, String user, String operateBy, Reply<Void> callback) { event("onSeatKicked", callback, seatIndex, user, operateBy); }
    public void onSeatLeave(Long seatIndex, String user, Reply<Void> callback) { event("onSeatLeave", callback, seatIndex, user); }
    public void onSeatInvitationReceived(Long seatIndex, String user, String operateBy, Reply<Void> callback) { event("onSeatInvitationReceived", callback, seatIndex, user, operateBy); }
    public void onSeatInvitationCancelled(Long seatIndex, String user, String operateBy, Reply<Void> callback) { event("onSeatInvitationCancelled", callback, seatIndex, user, operateBy); }
    public void onSeatInvitationAccepted(Long seatIndex, String user, Boolean isAutoAgree, Reply<Void> callback) { event("onSeatInvitationAccepted", callback, seatIndex, user, isAutoAgree); }
    public void onSeatInvitationRejected(Long seatIndex, String user, Reply<Void> callback) { event("onSeatInvitationRejected", callback, seatIndex, user); }
    public void onSeatManagerAdded(List<String> managers, Reply<Void> callback) { event("onSeatManagerAdded", callback, managers); }
    public void onSeatManagerRemoved(List<String> managers, Reply<Void> callback) { event("onSeatManagerRemoved", callback, managers); }
  }

  // Eight methods. onMemberJoin is the one carrying a WaitingRoomMember (143), and
  // onManagersUpdated sends a list of RoomManager (189).
  public static class WaitingRoomEventSink extends Sink {
    public WaitingRoomEventSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    private void event(String method, Reply<Void> callback, Object... args) { send(method, r -> callback.reply(null), args); }
    public void onMemberAdmitted(String roomUuid, String member, Reply<Void> callback) { event("onMemberAdmitted", callback, roomUuid, member); }
    public void onMemberJoin(String roomUuid, WaitingRoomMember member, Long reason, Reply<Void> callback) { event("onMemberJoin", callback, roomUuid, member, reason); }
    public void onMemberLeave(String roomUuid, String member, Long reason, Reply<Void> callback) { event("onMemberLeave", callback, roomUuid, member, reason); }
    public void onWaitingRoomInfoUpdated(String roomUuid, WaitingRoomInfo info, Reply<Void> callback) { event("onWaitingRoomInfoUpdated", callback, roomUuid, info); }
    public void onMemberNameChanged(String roomUuid, String member, String name, RoomMember operateBy, Reply<Void> callback) { event("onMemberNameChanged", callback, roomUuid, member, name, operateBy); }
    public void onMyWaitingRoomStatusChanged(String roomUuid, Long status, Long reason, Reply<Void> callback) { event("onMyWaitingRoomStatusChanged", callback, roomUuid, status, reason); }
    public void onAllMembersKicked(String roomUuid, Reply<Void> callback) { event("onAllMembersKicked", callback, roomUuid); }
    public void onManagersUpdated(String roomUuid, List<RoomManager> managers, Reply<Void> callback) { event("onManagersUpdated", callback, roomUuid, managers); }
  }

  // Five methods. Deletions of one message send a whole CustomSessionMessage, while clearing a
  // session sends only its id and type.
  public static class MessageEventSink extends Sink {
    public MessageEventSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    private void event(String method, Reply<Void> callback, Object... args) { send(method, r -> callback.reply(null), args); }
    public void onCustomMessageReceived(PassThroughMessageEvent event, Reply<Void> callback) { event("onCustomMessageReceived", callback, event); }
    public void onSessionMessageReceived(CustomSessionMessage message, Reply<Void> callback) { event("onSessionMessageReceived", callback, message); }
    public void onSessionMessageRecentChanged(RecentSession session, Reply<Void> callback) { event("onSessionMessageRecentChanged", callback, session); }
    public void onSessionMessageDeleted(CustomSessionMessage message, Reply<Void> callback) { event("onSessionMessageDeleted", callback, message); }
    public void onSessionMessageAllDeleted(String sessionId, Long sessionType, Reply<Void> callback) { event("onSessionMessageAllDeleted", callback, sessionId, sessionType); }
  }

  // One method reporting upload progress under the key given by the caller.
  public static class RoomNosSink extends Sink {
    public RoomNosSink(BinaryMessenger messenger) { super(messenger); }
    public interface Reply<T> { void reply(T reply); }
    /**
     * progress is a Double and is written as a double even when whole, e.g. 1.0.
     */
    public void onUploadResourceProgress(String key, Double progress, Reply<Void> callback) { send("onUploadResourceProgress", r -> callback.reply(null), key, progress); }
  }
}
