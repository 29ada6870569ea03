/*
 * Proxy interface for two Lambda functions, named after the methods, each taking a ConfigRequest
 * and returning a string.
 */
package com.unity3d.player.sharing;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface  GBAInterface {
    @LambdaFunction
    String Dev(ConfigRequest request);

    @LambdaFunction
    String DevTest(ConfigRequest request);
}
