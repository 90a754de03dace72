/*
 * Bridges account operations to the messaging layer under the service name "account". Each login
 * or profile call packs its arguments, usually into a JSON object, and forwards them with
 * invokeMethod. The caller's callback is wrapped in AccountInfoResult when an account-info reply
 * is expected, or in a plain FlutterResult otherwise. In the other direction, incoming kick-out,
 * expired-auth, reconnection and account-update calls are mapped to type codes and fanned out to
 * every registered listener. The listener set is the only shared state, and every access locks on
 * the set itself.
 */
package com.netease.yunxin.kit.meeting.impl;

import com.netease.yunxin.kit.meeting.impl.model.AccountInfoImpl;
import com.netease.yunxin.kit.meeting.loader.IFlutterMessenger;
import com.netease.yunxin.kit.meeting.sdk.NEAccountInfo;
import com.netease.yunxin.kit.meeting.sdk.NEAccountService;
import com.netease.yunxin.kit.meeting.sdk.NEAccountServiceListener;
import com.netease.yunxin.kit.meeting.sdk.NECallback;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServiceInstance extends BaseService implements NEAccountService {
  /**
   * Internal codes that notifyAuthListener maps to a listener method; they never leave this class.
   */
  private static final int CALLBACK_TYPE_KICK_OUT = 1;
  private static final int CALLBACK_TYPE_AUTH_INFO_EXPIRED = 2;
  private static final int CALLBACK_TYPE_RECONNECTED = 3;
  private static final int CALLBACK_TYPE_ACCOUNT_INFO_UPDATED = 4;

  /**
   * This is a HashSet, so registering the same listener twice still yields one notification per
   * event.
   */
  private final Set<NEAccountServiceListener> authListenerSet = new HashSet<>();

  @Override
  protected String getServiceName() {
    return "account";
  }

  @Override
  public void addListener(NEAccountServiceListener listener) {
    // Null listeners are ignored rather than stored, so notifyAuthListener never meets a null
    // entry.
    if (listener != null) {
      synchronized (authListenerSet) {
        authListenerSet.add(listener);
      }
    }
  }

  @Override
  public void removeListener(NEAccountServiceListener listener) {
    if (listener != null) {
      synchronized (authListenerSet) {
        authListenerSet.remove(listener);
      }
    }
  }

  @Override
  public void tryAutoLogin(NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);
    JSONObject jsonObject = new JSONObject();
    // An empty JSON object is sent as the argument, and the reply is parsed by AccountInfoResult.
    invokeMethod("tryAutoLogin", jsonObject, result);
  }

  @Override
  public void loginByToken(String accountId, String token, NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);
    JSONObject jsonObject = new JSONObject();
    // put only throws for a null key or a non-finite number, and neither can occur with these
    // literal keys and string values, so the catch stays empty; a null value leaves its key
    // absent.
    try {
      jsonObject.put("userUuid", accountId);
      jsonObject.put("token", token);
    } catch (JSONException ignore) {
    }
    invokeMethod("loginByToken", jsonObject, result);
  }

  @Override
  public void loginByPassword(String accountId, String password, NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userUuid", accountId);
      jsonObject.put("password", password);
    } catch (JSONException ignore) {
    }
    invokeMethod("loginByPassword", jsonObject, result);
  }

  @Override
  public void requestSmsCodeForLogin(String phoneNumber, NECallback<Void> cb) {
    FlutterResult<Void> result = new FlutterResult<>(cb);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("phoneNumber", phoneNumber);
    } catch (JSONException ignore) {
    }
    invokeMethod("requestSmsCodeForLogin", jsonObject, result);
  }

  @Override
  public void loginBySmsCode(String phoneNumber, String smsCode, NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("phoneNumber", phoneNumber);
      jsonObject.put("smsCode", smsCode);
    } catch (JSONException ignore) {
    }
    invokeMethod("loginBySmsCode", jsonObject, result);
  }

  @Override
  public void loginByPhoneNumber(
      String phoneNumber, String password, NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("phoneNumber", phoneNumber);
      jsonObject.put("password", password);
    } catch (JSONException ignore) {
    }
    invokeMethod("loginByPhoneNumber", jsonObject, result);
  }

  @Override
  public void loginByEmail(String email, String password, NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("email", email);
      jsonObject.put("password", password);
    } catch (JSONException ignore) {
    }
    invokeMethod("loginByEmail", jsonObject, result);
  }

  @Override
  public void generateSSOLoginWebURL(NECallback<String> cb) {
    // No arguments are sent, and the reply goes through a plain FlutterResult typed as String.
    invokeMethod("generateSSOLoginWebURL", null, new FlutterResult<>(cb));
  }

  @Override
  public void loginBySSOUri(String SSOUri, NECallback<NEAccountInfo> cb) {
    AccountInfoResult result = new AccountInfoResult(cb);

    JSONObject args = new JSONObject();
    try {
      args.put("ssoUri", SSOUri);
    } catch (JSONException ignore) {
    }

    invokeMethod("loginBySSOUri", args, result);
  }

  @Override
  public void resetPassword(
      String accountId, String newPassword, String oldPassword, NECallback<Void> cb) {
    JSONObject args = new JSONObject();
    try {
      args.put("userUuid", accountId);
      args.put("newPassword", newPassword);
      args.put("oldPassword", oldPassword);
    } catch (JSONException ignore) {
    }

    invokeMethod("resetPassword", args, new FlutterResult<>(cb));
  }

  @Override
  public void getAccountInfo(NECallback<NEAccountInfo> cb) {
    invokeMethod("getAccountInfo", null, new AccountInfoResult(cb));
  }

  @Override
  public void logout(NECallback<Void> cb) {
    invokeMethod("logout", null, new FlutterResult<>(cb));
  }

  @Override
  public void updateAvatar(String avatar, NECallback<Void> cb) {
    // Unlike the login calls, the avatar string itself is the argument rather than a field of a
    // JSON object; updateNickname does the same.
    invokeMethod("updateAvatar", avatar, new FlutterResult<>(cb));
  }

  @Override
  public void updateNickname(String nick, NECallback<Void> cb) {
    invokeMethod("updateNickname", nick, new FlutterResult<>(cb));
  }

  @Override
  public void onIncomingMethodCall(
      IFlutterMessenger.IMethodCall call, IFlutterMessenger.IResult result) {
    String method = call.method();
    // Each recognised event notifies listeners first and only then acknowledges the caller with
    // success(null).
    if ("onKickOut".equals(method)) {
      notifyAuthListener(CALLBACK_TYPE_KICK_OUT, null);
      result.success(null);
    } else if ("onAuthInfoExpired".equals(method)) {
      notifyAuthListener(CALLBACK_TYPE_AUTH_INFO_EXPIRED, null);
      result.success(null);
    } else if ("onReconnected".equals(method)) {
      notifyAuthListener(CALLBACK_TYPE_RECONNECTED, null);
      result.success(null);
    } else if ("onAccountInfoUpdated".equals(method)) {
      // Only a JSON-object payload becomes an account-info object; anything else reaches
      // onAccountInfoUpdated as null.
      Object data = call.arguments();
      notifyAuthListener(CALLBACK_TYPE_ACCOUNT_INFO_UPDATED,
              data instanceof JSONObject ? new AccountInfoImpl((JSONObject) data) : null);
      result.success(null);
    } else {
      // Unrecognised method names fall through to the base handler, which answers notImplemented.
      super.onIncomingMethodCall(call, result);
    }
  }

  private void notifyAuthListener(int type, NEAccountInfo info) {
    NEAccountServiceListener[] listeners;
    synchronized (authListenerSet) {
      // Listeners are called on a snapshot taken under the lock, so the lock is not held during
      // callbacks and a listener may add or remove listeners without disturbing the loop.
      listeners = authListenerSet.toArray(new NEAccountServiceListener[0]);
    }

    for (NEAccountServiceListener listener : listeners) {
      // info is only read for the account-update type, and any unknown type calls no listener
      // method.
      if (type == CALLBACK_TYPE_KICK_OUT) {
        listener.onKickOut();
      } else if (type == CALLBACK_TYPE_AUTH_INFO_EXPIRED) {
        listener.onAuthInfoExpired();
      } else if (type ==CALLBACK_TYPE_RECONNECTED) {
        listener.onReconnected();
      } else if (type == CALLBACK_TYPE_ACCOUNT_INFO_UPDATED) {
        listener.onAccountInfoUpdated(info);
      }
    }
  }
}
