package com.netease.yunxin.kit.meeting.loader;

import android.content.Context;

/**
 * Flutter channel方法调用管理
 */
public interface IFlutterMessenger {

    /**
     * Receives the outcome of a call. It is passed both to invokeMethod callbacks and to
     * registered handlers.
     */
    interface IResult {
        /**
         * Handles a successful result
         * @param result - the result
         */
        void success(Object result);

        /**
         * Handles an error result.
         * @param errorCode        the code which identifies the error type
         * @param errorMessage optional. a text description for the error
         * @param errorDetails optional. may be of any type. E.g. a map of information
         */
        void error(String errorCode, String errorMessage, Object errorDetails);

        /**
         * Handles a not implemented call method
         */
        void notImplemented();
    }

    /**
     * A method call as seen by a handler: a method name plus arguments.
     */
    interface IMethodCall {
        /**
         * Return method given method name
         * @return A method name
         */
        String method();

        /**
         * Return arguments of method call
         * @param key argument key
         * @param <T> return argument type
         * @return An argument
         */
        <T> T argument(String key);

        /**
         * Whether this argument has given key or not
         * @param key argument key
         * @return Whether given key exists
         */
        boolean hasArgument(String key);

        /**
         * Return arguments of method call
         * @param <T> return argument type
         * @return An argument
         */
        <T> T arguments();
    }


    /**
     * Registered per channel name. It handles incoming calls and reports back through the given
     * IResult.
     */
    interface IMethodCallHandler {
        /**
        *  handle method call
         *  @param call Method call instance
         *  @param result The method result Subsequent operations will be called back up
         */
        void handleMethodCall(IMethodCall call, IResult result);
    }

    /**
     * 初始化flutter引擎.
     */
    boolean initialize(Context context);

    /**
     * flutter引擎初始化状态判断
     */
    boolean isInitialized();

    /**
     * Register method call handler
     * @param channel which channel request from
     * @param handler Method call handler
     */
    void registerMethodCallHandler(String channel, IMethodCallHandler handler);

    /**
     * Unregister method call handler
     * @param channel which channel request from
     */
    void unregisterMethodCallHandler(String channel);

    /**
     * Call arm method
     * @param channel Which channel called from
     * @param method Method name
     * @param arguments Method arguments
     * @param callback Call back
     */
    void invokeMethod(String channel, String method, Object arguments, IResult callback);
}
