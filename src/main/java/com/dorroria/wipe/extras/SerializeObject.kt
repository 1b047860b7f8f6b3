package com.dorroria.wipe.extras

import android.content.Context
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Turns serializable objects into Base64 text and keeps such text in files under filesDir.
 */
object SerializeObject {

    fun objectToString(obj: Serializable): String? {
        return try {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(obj) }
            Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun stringToObject(str: String): Any? {
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // "" when the file has not been written yet
    fun ReadSettings(context: Context, fileName: String): String? {
        val file = File(context.filesDir, fileName)
        return if (file.exists()) file.readText() else ""
    }

    fun WriteSettings(context: Context, data: String?, fileName: String) {
        File(context.filesDir, fileName).writeText(data ?: "")
    }
}
