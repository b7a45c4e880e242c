/*
 * These helpers delete files or whole directory trees, add up sizes recursively, and list storage
 * volume paths. deletePath sends regular files to deleteFile and other existing paths to
 * deleteDirectoryByPath, which stops at the first failed delete. deleteDirectory keeps deleting
 * past failures and reports false at the end if anything failed. Missing paths give false or 0
 * instead of throwing.
 */
package app.clean.util

import android.content.Context
import android.os.storage.StorageManager
import java.io.File
import java.lang.reflect.Method

object FileUtils {

    /**
     * An existing path that is not a regular file goes to the directory branch, which itself
     * returns false when the path is not a directory.
     */
    fun deletePath(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.exists()) {
            return false
        } else if (file.isFile) {
            return deleteFile(filePath)
        } else {
            return deleteDirectoryByPath(filePath)
        }
    }


    /**
     * When listFiles returns null, as it does for a plain file or an unreadable directory, the
     * path itself is deleted directly.
     */
    fun deleteDirectory(file: File): Boolean {
        val files = file.listFiles()
        if (files == null || files.isEmpty()) {
            return file.delete()
        }
        var flag = true
        for (item in files) {
            if (item.isDirectory) {
                if (!deleteDirectory(item)) {
                    flag = false
                }
            } else {
                if (!item.delete()) {
                    flag = false
                }
            }
        }
        // file.delete() runs first, so the directory removal is tried even after a child failed.
        // It only succeeds once the directory is empty.
        if (file.delete() && flag) {
            return true
        }
        return false
    }

    fun deleteDirectoryByPath(fullFileOldPath: String): Boolean {
        var dirPath: String
        if (!fullFileOldPath.endsWith(File.separator)) {
            dirPath = "$fullFileOldPath${File.separator}"
        } else {
            dirPath = fullFileOldPath
        }
        val file = File(dirPath)
        if (!file.exists() || !file.isDirectory) {
            return false
        }
        var flag = true
        val files = file.listFiles()
        for (i: Int in files.indices) {
            if (files[i].isFile) {
                flag = deleteFile(files[i].absolutePath)
                // A failure leaves the remaining entries and the directory itself in place.
                if (!flag) break
            } else {
                flag = deleteDirectoryByPath(files[i].absolutePath)
                if (!flag) break
            }
        }
        if (!flag) return false
        if (file.delete()) {
            return true
        } else {
            return false
        }
    }


    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        // A directory or a missing path returns false, so this method never removes a directory.
        if (file.isFile && file.exists()) {
            return file.delete()
        }
        return false
    }

    fun getFileSize(file: File): Long {
        if (!file.exists()) return 0L
        var size: Long = 0
        if (file.isDirectory) {
            // A null from list() adds nothing to the size. For example, a directory holding files
            // of 10 and 20 bytes plus a subdirectory with a 5-byte file gives 35.
            file.list()?.forEach {
                size += getFileSize(File(file, it))
            }
        } else {
            size = file.length()
        }
        return size
    }


    fun getVolumePaths(context: Context): Array<String>? {
        val storageManager =
            context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            // getVolumePaths is a hidden API, so it is reached through reflection
            val getVolumePathsMethod: Method =
                StorageManager::class.java.getMethod("getVolumePaths")
            getVolumePathsMethod.isAccessible = true
            // Any exception, including a missing method on this platform build, is printed and
            // turned into a null result.
            return getVolumePathsMethod.invoke(storageManager) as Array<String>
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
