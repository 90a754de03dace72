package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.RoomServer;

/**
 * Plays the Dart side of the room plug-in: starts the server stand-in, creates an engine (which attaches
 * RoomKitPlugin through GeneratedPluginRegistrant), sends each Pigeon call of the file -Dcalls=<file>
 * (a JSON array of {api, method, args}; an object arg with "type" is that Pigeon class, "${server}" is the
 * server's URL) over the messenger, and prints every reply and every sink event. As the Flutter host it
 * attaches an Activity to the engine (consent requests started for a result are answered RESULT_OK), lets
 * the main looper's clock run with real time while it waits, waits {"wait": ms} and creates the platform
 * view {"view": viewType, "args": {...}} through the engine's platform-view registry.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomKitPluginExample {

    @Test
    public void run() throws Exception {
        RoomServer server = new RoomServer(0);
        server.start();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.engine = engine;
        engine.getActivityControlSurface().attachToActivity(activity);
        List<PlatformView> views = new ArrayList<>();
        BinaryMessenger dart = engine.getDartExecutor().dartSide();
        for (Class<?> sink : Pigeon.class.getDeclaredClasses()) {
            if (!sink.getSimpleName().endsWith("Sink") || sink.isInterface()) continue;
            for (Method m : sink.getDeclaredMethods()) {
                if (!Modifier.isPublic(m.getModifiers())) continue;
                String name = sink.getSimpleName() + "." + m.getName();
                channel(dart, name).setMessageHandler((message, reply) -> {
                    System.out.println("event " + name + " " + message);
                    reply.reply(new ArrayList<>());
                });
            }
        }
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), "UTF-8")
                .replace("${server}", server.url()));
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            if (call.has("wait")) {
                System.out.println("> wait " + call.getLong("wait"));
                run(activity, null, call.getLong("wait"));
                continue;
            }
            if (call.has("view")) {
                String type = call.getString("view");
                JSONObject json = call.optJSONObject("args") == null ? new JSONObject() : call.getJSONObject("args");
                Map<String, Object> params = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
                System.out.println("> view " + type + " " + params);
                PlatformView view = engine.getPlatformViewsController().getRegistry().getFactory(type)
                        .create(activity, views.size(), params);
                System.out.println("view " + type + " -> #" + views.size() + " " + view.getView().getClass().getSimpleName());
                views.add(view);
                continue;
            }
            String name = call.getString("api") + "." + call.getString("method");
            Object args = value(call.optJSONArray("args") == null ? new JSONArray() : call.getJSONArray("args"));
            CompletableFuture<Object> reply = new CompletableFuture<>();
            System.out.println("> " + name + " " + args);
            channel(dart, name).send(args, reply::complete);
            run(activity, reply, 15000);
            System.out.println(name + " -> " + (reply.isDone() ? reply.get() : "(no reply)"));
        }
        run(activity, null, 1000);
        server.stop();
    }

    /** Runs the main looper, its clock following real time, until done or ms have passed; answers consents. */
    private static void run(HostActivity activity, CompletableFuture<Object> done, long ms) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + ms;
        while ((done == null || !done.isDone()) && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request != null) {
                System.out.println("activity for result " + request.intent + " -> RESULT_OK");
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
            }
            Thread.sleep(10);
        }
    }

    /** The host's Activity: hands its activity results to the engine's plug-ins, as FlutterActivity does. */
    public static class HostActivity extends Activity {
        FlutterEngine engine;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            engine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    private static BasicMessageChannel<Object> channel(BinaryMessenger messenger, String name) {
        return new BasicMessageChannel<>(messenger, "dev.flutter.pigeon." + name, Pigeon.PigeonCodec.INSTANCE);
    }

    /** JSON as Dart would encode it: whole numbers as Long, "type" objects as their Pigeon class. */
    private static Object value(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(value(((JSONArray) json).get(i)));
            return list;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Pigeon.Data<?> data = object.has("type")
                    ? (Pigeon.Data<?>) Class.forName(Pigeon.class.getName() + "$" + object.getString("type"))
                            .getConstructor().newInstance()
                    : null;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (data == null) map.put(key, value(object.get(key)));
                else if (!key.equals("type")) data.with(key, value(object.get(key)));
            }
            return data == null ? map : data;
        }
        if (json instanceof Integer) return ((Integer) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }
}
