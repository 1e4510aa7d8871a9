// Stand-in for the Umeng push SDK (not served by any registry here): one agent per application; register answers with a device token it makes.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

/**
 * Unlike Umeng's push SDK, register answers at once with a random id made on the device rather
 * than a token issued by Umeng's servers, and it never calls onFailure.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final TagManager tagManager = new TagManager();
    private int displayNotificationNumber;
    private String deviceToken;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
