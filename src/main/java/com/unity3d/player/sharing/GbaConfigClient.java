/*
 * Fetches a remote config string for this app by invoking a Lambda function with device and app
 * details. initialize must run first: it builds a Cognito credentials provider and a Lambda
 * invoker factory, then the proxies for the config and account interfaces. fetchGbaConfig gathers
 * model, SDK level, version, package, language, ids and the time from getFirstTime into a
 * ConfigRequest. It then calls the test function or the regular one depending on debug mode.
 */
package com.unity3d.player.sharing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.unity3d.player.UnityApplication;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.util.PackageUtils;

import java.util.Locale;

public class GbaConfigClient {

    private GBAInterface configApi;
    private JoyStarAccountApi accountApi;


    private static GbaConfigClient instance;

    public static GbaConfigClient getInstance() {
        if(instance == null) {
            instance = new GbaConfigClient();
        }
        return instance;
    }


    public void initialize(Context applicationContext, final String applicationId) {
        // applicationId is passed as the Cognito identity pool id, and both the credentials and
        // the invoker use the US East 1 region.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                applicationContext.getApplicationContext(),
                applicationId,
                Regions.US_EAST_1
        );

        // Create LambdaInvokerFactory, to be used to instantiate the Lambda proxy.
        LambdaInvokerFactory factory = new LambdaInvokerFactory(
                applicationContext.getApplicationContext(),
                Regions.US_EAST_1,
                credentialsProvider);

        // Create the Lambda proxy object with a default Json data binder.
        // You can provide your own data binder by implementing
        // LambdaDataBinder.
        configApi = factory.build(GBAInterface.class);
        accountApi = factory.build(JoyStarAccountApi.class);
    }

    public  String fetchGbaConfig(Context context) {
        String model = android.os.Build.MODEL;
        String sdkVersion = Build.VERSION.SDK_INT + "";
        // These stay empty strings if the package lookup fails.
        String versionCode = "";
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String packageName = context.getPackageName();

        String language = Locale.getDefault().getLanguage();
        String platform = "34";
        String deviceId = PackageUtils.getDeviceId() + "";
        String clientId = PlayerDataStore.getCrossVersion(context) + "";
        // Requires the application context to be a UnityApplication; any other application class
        // fails this cast.
        long timestamp  = ((UnityApplication)context.getApplicationContext()).getFirstTime();

        ConfigRequest configRequest = new ConfigRequest(
                model, sdkVersion, versionCode, versionName, packageName, language, platform, clientId, deviceId, timestamp);

        // The Lambda function invocation results in a network call
        // Make sure it is not called from the main thread
        String result = "";
        try {
            // Debug mode calls DevTest and other modes call Dev, both with the same request.
            // configApi is null unless initialize ran first.
            if(((UnityApplication)context.getApplicationContext()).isDebugMode()) {
                result = configApi.DevTest(configRequest);
            }else {
                result = configApi.Dev(configRequest);
            }

        }
        catch (LambdaFunctionException lfe) {
            // After a function error, the method returns the empty string; other exceptions from
            // the call propagate to the caller.
            Log.e("lambada", "Failed to invoke gbaconfig", lfe);
        }

        return result;
    }
}
