/*
 * Dart side stand-in (stands in for the meeting kit's Dart app in the Flutter engine): a failed job,
 * answered in the reply envelope with its code and message.
 */
package stubs.dart;

import java.util.concurrent.CompletionException;

final class MeetingError extends RuntimeException {
  final int code;

  MeetingError(int code, String msg) {
    super(msg);
    this.code = code;
  }

  /** The MeetingError behind a failure, or an unexpected error (-1) with its text. */
  static MeetingError of(Throwable e) {
    while (e instanceof CompletionException && e.getCause() != null) e = e.getCause();
    return e instanceof MeetingError m ? m : new MeetingError(-1, String.valueOf(e));
  }
}
