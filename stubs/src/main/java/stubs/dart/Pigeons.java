/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): calls the room
 * plug-in's Pigeon host APIs and hears its sinks, on the Dart end of the messenger, in Pigeon's wire
 * format (a list of arguments; the reply [result] or [code, message, details]).
 */
package stubs.dart;

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

final class Pigeons {
  private final BinaryMessenger messenger;

  Pigeons(BinaryMessenger messenger) {
    this.messenger = messenger;
  }

  private BasicMessageChannel<Object> channel(String api, String method) {
    return new BasicMessageChannel<>(messenger, "dev.flutter.pigeon." + api + "." + method,
        Pigeon.PigeonCodec.INSTANCE);
  }

  /** The host API's result; a reply with a non-zero code fails with it. */
  CompletableFuture<Object> call(String api, String method, Object... args) {
    CompletableFuture<Object> f = new CompletableFuture<>();
    channel(api, method).send(new ArrayList<>(Arrays.asList(args)), reply -> {
      List<?> r = (List<?>) reply;
      if (r == null || r.size() > 1) {
        f.completeExceptionally(new MeetingError(-1, api + "." + method + ": " + r));
        return;
      }
      Object result = r.get(0);
      if (result instanceof Pigeon.Data<?> d && d.getClass().getSimpleName().matches(".*(Response|Result)")) {
        Number code = (Number) d.get("code");
        if (code != null && code.intValue() != 0) {
          f.completeExceptionally(new MeetingError(code.intValue(), (String) d.get("msg")));
          return;
        }
      }
      f.complete(r.get(0));
    });
    return f;
  }

  /** Hears a sink's method: the handler gets its arguments. */
  void listen(String sink, String method, Consumer<List<Object>> handler) {
    channel(sink, method).setMessageHandler((message, reply) -> {
      handler.accept((List<Object>) message);
      reply.reply(Collections.singletonList(null));
    });
  }
}
