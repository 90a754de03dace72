/*
 * Stand-in for the uni-app host SDK's io.dcloud.common.DHInterface.ICallBack.
 */
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int pID, Object pArgs);
}
