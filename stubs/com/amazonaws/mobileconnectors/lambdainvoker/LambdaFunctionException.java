// Stand-in for the AWS Lambda invoker's LambdaFunctionException: the function answered with an error.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {
    public LambdaFunctionException(String message) {
        super(message);
    }
}
