/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): the "settings"
 * calls. Each setter's value is kept (in shared preferences, as the app's local settings) under the
 * key the platform side's getters read, and the whole set is pushed back with
 * settings.onSettingsChanged; loadSettings pushes what is kept.
 */
package stubs.dart;

import android.content.SharedPreferences;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.json.JSONException;
import org.json.JSONObject;

final class Settings implements Main.Service {
  /** Setter method -> the key its value is kept under. */
  private static final Map<String, String> KEYS = Map.ofEntries(
      Map.entry("enableShowMyMeetingElapseTime", "isShowMyMeetingElapseTimeEnabled"),
      Map.entry("enableTurnOnMyVideoWhenJoinMeeting", "isTurnOnMyVideoWhenJoinMeetingEnabled"),
      Map.entry("enableTurnOnMyAudioWhenJoinMeeting", "isTurnOnMyAudioWhenJoinMeetingEnabled"),
      Map.entry("setBeautyFaceValue", "beautyFaceValue"),
      Map.entry("setCloudRecordConfig", "cloudRecordConfig"),
      Map.entry("setBuiltinVirtualBackgroundList", "builtinVirtualBackgroundList"),
      Map.entry("setExternalVirtualBackgroundList", "externalVirtualBackgroundList"),
      Map.entry("setCurrentVirtualBackground", "currentVirtualBackground"),
      Map.entry("enableSpeakerSpotlight", "isSpeakerSpotlightEnabled"),
      Map.entry("enableFrontCameraMirror", "isFrontCameraMirrorEnabled"),
      Map.entry("enableTransparentWhiteboard", "isTransparentWhiteboardEnabled"),
      Map.entry("enableAudioAINS", "isAudioAINSEnabled"),
      Map.entry("enableVirtualBackground", "isVirtualBackgroundEnabled"));

  private final Main main;
  private final SharedPreferences saved;

  Settings(Main main) {
    this.main = main;
    saved = main.context.getSharedPreferences("stubs.dart.settings", 0);
  }

  @Override
  public CompletableFuture<Object> handle(String method, Object args) {
    String key = KEYS.get(method);
    if (key == null && !method.equals("loadSettings")) return null;
    try {
      JSONObject settings = new JSONObject(saved.getString("settings", "{}"));
      if (key != null) {
        if (args == null || args == JSONObject.NULL) settings.remove(key);
        else settings.put(key, args);
        saved.edit().putString("settings", settings.toString()).apply();
      }
      main.push("settings.onSettingsChanged", settings);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return Main.done(null);
  }
}
