package com.pm.android.app_update

/**
 * Holds the server's demand that the app be updated: the URL of the update, once it was given.
 */
class AppUpdateManager private constructor() {

    @Volatile
    var updateUrl: String? = null

    @Volatile
    var requiredVersion: String? = null

    /**
     * Only the URL decides. A required version without a URL asks for no update.
     */
    fun needsUpdate(): Boolean = updateUrl != null

    companion object {
        private val instance = AppUpdateManager()

        @JvmStatic
        fun getInstance(): AppUpdateManager = instance
    }
}
