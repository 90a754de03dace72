/*
 * Stand-in for Flutter's DartExecutor: the platform end of an in-process messenger whose other end,
 * dartSide(), is what the Dart app holds. A message sent on one end reaches the handler set on the
 * same channel name at the other end; platform handlers and replies to the platform run on the main
 * looper, Dart handlers and replies to the Dart end on the engine's single "Dart" thread. A send to
 * a channel with no handler replies null. executeDartEntrypoint starts the Dart app on that thread.
 */
package io.flutter.embedding.engine.dart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Context context;
    private final ExecutorService dartThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Dart");
        thread.setDaemon(true);
        return thread;
    });
    private final End platform = new End(new Handler(Looper.getMainLooper())::post);
    private final End dart = new End(dartThread);
    private boolean isApplicationRunning;

    public DartExecutor(Context context) {
        this.context = context;
        platform.other = dart;
        dart.other = platform;
    }

    /** The Dart app's end of the messenger. */
    public BinaryMessenger dartSide() {
        return dart;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (isApplicationRunning) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        isApplicationRunning = true;
        dartThread.execute(() -> {
            try {
                Class.forName("stubs.dart.Main")
                        .getMethod("main", Context.class, BinaryMessenger.class)
                        .invoke(null, context, dart);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "No Dart app to run");
            } catch (Exception e) {
                Log.e(TAG, "Dart entrypoint " + dartEntrypoint.dartEntrypointFunctionName + " failed", e);
            }
        });
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platform.send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platform.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platform.setMessageHandler(channel, handler);
    }

    /** One end of the messenger: its handlers run on its executor. */
    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
        private final Executor executor;
        private End other;

        End(Executor executor) {
            this.executor = executor;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            ByteBuffer bytes = received(message);
            other.executor.execute(() -> other.dispatch(channel, bytes, reply -> {
                ByteBuffer replyBytes = received(reply);
                if (callback != null) {
                    executor.execute(() -> callback.reply(replyBytes));
                }
            }));
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        private void dispatch(String channel, ByteBuffer message, BinaryReply reply) {
            BinaryMessageHandler handler = handlers.get(channel);
            AtomicBoolean done = new AtomicBoolean();
            BinaryReply once = bytes -> {
                if (done.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                reply.reply(bytes);
            };
            if (handler == null) {
                once.reply(null);
                return;
            }
            try {
                handler.onMessage(message, once);
            } catch (Exception e) {
                Log.e(TAG, "Uncaught exception in binary message listener", e);
                if (!done.get()) {
                    once.reply(null);
                }
            }
        }

        /** What the other end receives: the bytes before the buffer's position, as the engine sends. */
        private static ByteBuffer received(ByteBuffer message) {
            if (message == null) {
                return null;
            }
            ByteBuffer sent = message.duplicate();
            sent.flip();
            ByteBuffer copy = ByteBuffer.allocateDirect(sent.remaining());
            copy.put(sent);
            copy.flip();
            return copy;
        }
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        private DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
