// Stand-in for GCM's InstanceID: there is no push service, so getToken fails.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;

public class InstanceID {
    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        throw new IOException("No push service: no " + scope + " token for " + authorizedEntity);
    }
}
