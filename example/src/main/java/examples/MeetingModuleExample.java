/*
 * Runs each JSON call against the @UniJSMethod methods of one MeetingModule, with the server's URL
 * published before the module is made. Every call gets a fresh UniJSCallback that counts replies
 * and prints them under the call's label. Arguments are filled by parameter type. After invoking,
 * the test pumps the main looper until a first reply arrives or the wait runs out, then notes a
 * silent call.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.wangyimetting.MeetingModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.RoomServer;

/**
 * Plays the uni-app host: starts the server stand-in, gives a MeetingModule a page on an Activity,
 * and calls its JS methods from the file -Dcalls=<file> (a JSON array of {method, options?, wait?}),
 * printing every payload a callback receives. wait is how long (ms) to wait for a first reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingModuleExample {

    @Test
    public void run() throws Exception {
        RoomServer server = new RoomServer(0);
        server.start();
        // Set before the module is created and called, so anything that reads this property sees
        // this server's address.
        System.setProperty("meeting.server.url", server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingModule module = new MeetingModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);

        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), "UTF-8"));
        for (int i = 0; i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String name = call.getString("method");
            // A fresh counter per call, so a late reply to an earlier call's callback prints under
            // its own label but does not end this call's wait.
            AtomicInteger replies = new AtomicInteger();
            String label = name + "#" + (i + 1);
            UniJSCallback callback = new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                    replies.incrementAndGet();
                    System.out.println(label + " invoke: " + data);
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    replies.incrementAndGet();
                    System.out.println(label + " invokeAndKeepAlive: " + data);
                }
            };
            System.out.println("> " + name + " " + (call.containsKey("options") ? call.getJSONObject("options") : ""));
            Method method = jsMethod(name);
            // Slots are matched by type only: each UniJSCallback parameter gets the callback, and
            // every other one gets the options object, which is null when the call has none.
            Object[] args = new Object[method.getParameterCount()];
            for (int p = 0; p < args.length; p++) {
                args[p] = method.getParameterTypes()[p] == UniJSCallback.class ? callback : call.getJSONObject("options");
            }
            // Exceptions thrown by the method itself are printed and the loop goes on; errors from
            // reflection itself are not caught here.
            try {
                method.invoke(module, args);
            } catch (InvocationTargetException e) {
                System.out.println(label + " threw: " + e.getCause());
            }
            // The wait defaults to 15000 ms. With {"wait": 0} the loop below is skipped, so only
            // the final idle runs.
            long end = System.currentTimeMillis() + (call.containsKey("wait") ? call.getLongValue("wait") : 15_000);
            while (replies.get() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (replies.get() == 0) {
                System.out.println(label + " (no reply yet)");
            }
        }
        server.stop();
    }

    private static Method jsMethod(String name) {
        for (Method method : MeetingModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no JS method " + name);
    }
}
