/*
 * Keeps the privacy-consent flag in a private preferences file so it survives restarts; each
 * getInstance call builds a new wrapper over that same file.
 */
package app.umeng.push

import android.content.Context
import android.content.SharedPreferences

/**
 * Whether the user accepted the privacy terms, kept across starts.
 */
class PrivacyConsentStore private constructor(private val preferences: SharedPreferences) {
    /**
     * Unset reads false; apply writes to disk asynchronously, but later reads see the new value at
     * once.
     */
    var accepted: Boolean
        get() = preferences.getBoolean(KEY_ACCEPTED, false)
        set(value) = preferences.edit().putBoolean(KEY_ACCEPTED, value).apply()

    companion object {
        private const val PREFERENCES_NAME = "privacy_consent"
        private const val KEY_ACCEPTED = "accepted"

        fun getInstance(context: Context) = PrivacyConsentStore(
            context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        )
    }
}
