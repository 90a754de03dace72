/*
 * Server stand-in (stands in for the room and IM servers the room SDK talks to):
 * a failed call, carried up to RoomServer, which answers it as an envelope with a non-zero code.
 */
package stubs.server;

final class ApiError extends RuntimeException {
  private static final long serialVersionUID = 1L;

  static final int INTERNAL = 1000;
  static final int BAD_PARAMS = 1001;
  static final int UNKNOWN_APP_KEY = 1002;
  static final int NO_ROUTE = 1003;
  static final int UNAUTHORIZED = 1004;
  static final int NOT_FOUND = 1006;
  static final int FORBIDDEN = 1007;
  static final int WRONG_PASSWORD = 1008;

  final int code;

  ApiError(int code, String msg) {
    super(msg);
    this.code = code;
  }

  static ApiError badParams(String msg) {
    return new ApiError(BAD_PARAMS, msg);
  }

  static ApiError notFound(String msg) {
    return new ApiError(NOT_FOUND, msg);
  }

  static ApiError forbidden(String msg) {
    return new ApiError(FORBIDDEN, msg);
  }
}
