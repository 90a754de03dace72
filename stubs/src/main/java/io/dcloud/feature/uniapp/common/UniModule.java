/*
 * Stand-in for the uni-app host SDK's module base class: the host sets mUniSDKInstance on the
 * modules it creates.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
