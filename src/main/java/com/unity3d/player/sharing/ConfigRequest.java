/*
 * Holds the device and app details sent as the argument of the config Lambda calls. It has no
 * getters, so its fields are read only when the invoker's JSON data binder serializes the object.
 */
package com.unity3d.player.sharing;

public class ConfigRequest {

    private String clientId;
    private String model;
    private String sdkVersion;
    private String versionName;
    private String packageName;
    private String versionCode;
    private String language;
    private String platform;
    private String deviceId;
    private long timestamp;

    /**
     * Parameter order differs from field order: model comes first, then versionCode before
     * versionName, with clientId, deviceId and timestamp last. Callers must follow this order, as
     * fetchGbaConfig does.
     */
    public ConfigRequest(String model,
                         String sdkVersion,
                         String versionCode,
                         String versionName,
                         String packageName,
                         String language,
                         String platform,
                         String clientId,
                         String deviceId,
                         long timestamp) {

        this.model = model;
        this.sdkVersion = sdkVersion;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.language = language;
        this.platform = platform;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
    }


}
