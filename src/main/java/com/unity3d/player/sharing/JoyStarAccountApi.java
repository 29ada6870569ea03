/*
 * Proxy interface for one Lambda function that takes an AccountPayload and returns a string.
 */
package com.unity3d.player.sharing;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface JoyStarAccountApi {
    @LambdaFunction
    String JoyStarCommitAccount(AccountPayload accountPayload);
}
