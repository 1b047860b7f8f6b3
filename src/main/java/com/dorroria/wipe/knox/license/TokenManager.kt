/*
 * Singleton that holds a token string and counts references: getInstance adds one and
 * releaseTokenRef takes one away.
 */
package com.dorroria.wipe.knox.license

object TokenManager {
    private var instance: TokenManager? = null
    var token = ""
        @Synchronized set

    @Synchronized
    fun getInstance(): TokenManager {
        if (instance == null) {
            // The object always stores itself here, so every caller gets the same instance.
            instance = this
        }
        mCount++
        return instance!!
    }

    private var mCount = 0

    @Synchronized
    fun releaseTokenRef() {
        mCount--
    }
}
