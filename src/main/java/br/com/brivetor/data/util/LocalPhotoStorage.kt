/*
 * Saves, deletes and clears copies of profile photos under the app's internal files folder, with
 * one folder per uid.
 */
package br.com.brivetor.data.util

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File

/**
 * Cópias locais das fotos de perfil, em files/profile_photos/<uid>/ no armazenamento interno do
 * app. São a alternativa quando o upload para o Storage falha.
 */
object LocalPhotoStorage {

    private const val PHOTOS_DIR = "profile_photos"

    /** Grava os bytes e devolve a URI do arquivo (file://...), ou null se não conseguir gravar. */
    fun savePhotoLocally(context: Context, uid: String, bytes: ByteArray): String? {
        return try {
            val dir = File(File(context.filesDir, PHOTOS_DIR), uid)
            // The result of mkdirs is ignored; if the folder can't be made, writeBytes throws and
            // the catch returns null.
            dir.mkdirs()
            // File names are the current time in milliseconds.
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            file.writeBytes(bytes)
            Uri.fromFile(file).toString()
        } catch (e: Exception) {
            Log.w("LocalPhotoStorage", "Falha ao salvar foto local: ${e.message}")
            null
        }
    }

    /** Apaga a cópia local de uma foto salva por savePhotoLocally; outras URLs são ignoradas. */
    fun deletePhotoLocally(photoUrl: String): Boolean {
        val uri = Uri.parse(photoUrl)
        if (uri.scheme != "file") return false
        val path = uri.path ?: return false
        if (!path.contains("/$PHOTOS_DIR/")) return false
        return File(path).delete()
    }

    /** Apaga todas as fotos locais de todos os usuários. */
    fun clearAllLocalPhotos(context: Context) {
        // Deletes the whole profile_photos tree, every uid's folder included.
        File(context.filesDir, PHOTOS_DIR).deleteRecursively()
    }
}
