/*
 * RAM totals come from /proc/meminfo and ActivityManager, and disk totals come from StatFs on the
 * data directory. These are turned into whole-number usage percentages. getTotalMemory returns 0
 * when the read fails.
 */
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
        // Multiplying by 10000 and dividing by 100 equals multiplying by 100, and toInt truncates
        // the result. For example, a total of 4000 with 1000 available gives 75.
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
        var totalMemory: Long = 0L
        try {
            val reader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            // First line of /proc/meminfo is "MemTotal: <kB> kB"
            val split = reader.readLine()
                .split("""\s+""".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The value is converted from kB to bytes. For example, "MemTotal: 3882384 kB" splits
            // into three tokens, and the second gives 3975561216.
            totalMemory = split[1].toInt() * 1024L
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return totalMemory
    }

    fun getDiskUsagePercent(): Int {
        val total: Long = getDiskSize(true)
        val disSize: Float = total.toFloat()
        // For example, 64 GB total with 16 GB available gives 75.
        return ((total - getDiskSize(false)).toFloat() / disSize * 100.0f).toInt()
    }

    fun getDiskSize(isTotal: Boolean): Long {
        val statFs: StatFs = StatFs(Environment.getDataDirectory().path)
        val blockSize: Long = statFs.blockSizeLong
        return if (isTotal) {
            // Both results are in bytes. The available count covers only blocks usable by apps.
            statFs.blockCountLong * blockSize
        } else {
            blockSize * statFs.availableBlocksLong
        }
    }
}
