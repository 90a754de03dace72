package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.RoomServer;

/**
 * Plays the Dart side of the room plug-in: starts the server stand-in, creates an engine (which attaches
 * RoomKitPlugin through GeneratedPluginRegistrant), sends each Pigeon call of the file -Dcalls=<file>
 * (a JSON array of {api, method, args}; an object arg with "type" is that Pigeon class, "${server}" is the
 * server's URL) over the messenger, and prints every reply and every sink event.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomKitPluginExample {

    @Test
    public void run() throws Exception {
        RoomServer server = new RoomServer(0);
        server.start();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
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
            String name = call.getString("api") + "." + call.getString("method");
            Object args = value(call.optJSONArray("args") == null ? new JSONArray() : call.getJSONArray("args"));
            CompletableFuture<Object> reply = new CompletableFuture<>();
            System.out.println("> " + name + " " + args);
            channel(dart, name).send(args, reply::complete);
            long end = System.currentTimeMillis() + 15000;
            while (!reply.isDone() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println(name + " -> " + (reply.isDone() ? reply.get() : "(no reply)"));
        }
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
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
