// Stand-in for the AWS Lambda invoker's LambdaInvokerFactory. build(iface) returns a proxy whose
// @LambdaFunction methods POST their argument as JSON to the endpoint in the system property
// "lambda.endpoint" + "/" + method name, and return the reply body. An HTTP error status throws
// LambdaFunctionException; no endpoint or no connection throws AmazonClientException.
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The context, region and credentials are ignored; every proxy method posts its first argument
 * under its Java name to the lambda.endpoint HTTP server and returns the reply text, where the
 * real factory calls AWS Lambda and binds the result to the method's return type.
 */
public class LambdaInvokerFactory {
    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider credentialsProvider) {
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> functionInterface) {
        return (T) Proxy.newProxyInstance(functionInterface.getClassLoader(), new Class<?>[]{functionInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return post(method.getName(), new Gson().toJson(args[0]));
                    }
                });
    }

    private static String post(String functionName, String json) {
        String endpoint = System.getProperty("lambda.endpoint");
        if (endpoint == null) {
            throw new AmazonClientException("No lambda.endpoint setting for " + functionName);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + functionName).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new LambdaFunctionException(functionName + " failed: HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new AmazonClientException("Cannot invoke " + functionName + " at " + endpoint, e);
        }
    }
}
