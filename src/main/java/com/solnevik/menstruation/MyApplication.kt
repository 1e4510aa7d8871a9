package com.solnevik.menstruation

import android.app.Application
import app.umeng.push.PrivacyConsentStore
import app.umeng.push.UmengInitializer

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs on every start whatever the consent; only init below is gated on it.
        UmengInitializer.preInit(this)
        // Push starts only once the user has accepted the privacy terms ("haveAccept").
        if (PrivacyConsentStore.getInstance(this).accepted) {
            UmengInitializer.init(this)
        }
    }
}
