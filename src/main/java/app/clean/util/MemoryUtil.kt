package app.clean.util

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object MemoryUtil {
    fun getMemoryUsagePercent(context: Context): Int {
        val total: Long = getTotalMemory()
        // Truncated integer percent in use; e.g. 3 GB total and 1 GB available gives 2/3 * 10000 /
        // 100 = 66.67, returned as 66.
        return ((total - getAvailableMemory(context)).toFloat() / total * 10000f / 100).toInt()
    }

    fun getAvailableMemory(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    fun getTotalMemory(): Long {
        var initial_memory: Long = 0L
        try {
            val localBufferedReader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            // First line of /proc/meminfo is "MemTotal: <kB> kB"
            val split = localBufferedReader.readLine()
                .split("""\s+""".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (str: String in split) {
                str + "\t"
            }
            // The second token is the size in kB; multiplying by 1024 gives bytes. If the file
            // cannot be read, 0 is returned.
            initial_memory = split[1].toInt() * 1024L
            localBufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return initial_memory
    }

    fun getDiskUsagePercent(): Int {
        val total: Long = getDiskSize(true)
        val disSize: Float = total.toFloat()
        // Percent of the data partition in use, truncated; e.g. 64 GB total and 16 GB free gives
        // 75.
        return ((total - getDiskSize(false)).toFloat() / disSize * 100.0f).toInt()
    }

    fun getDiskSize(isTotal: Boolean): Long {
        val statFs: StatFs = StatFs(Environment.getDataDirectory().path)
        val blockSize: Long = statFs.blockSizeLong
        return if (isTotal) {
            statFs.blockCountLong * blockSize
        } else {
            blockSize * statFs.availableBlocksLong
        }
    }
}
