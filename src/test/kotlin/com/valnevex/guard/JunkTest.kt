/*
 * Drives the junk-cleaning screen end to end under Robolectric against a fake primary storage
 * volume. Before each test, a fresh temporary folder is mounted as that volume, one package is
 * installed, and four files of known sizes are written: a 4000-byte app cache, a 3000-byte apk, a
 * 2000-byte log and a 1000-byte tmp file. Every expected size and total below is built from those
 * numbers. scan launches the activity and waits until the shared CacheCleaner result map holds
 * four categories and the list is ready; group and tap then find and click rows through the
 * adapter's flat data list. One test runs CacheScanner directly through a listener instead.
 */
package com.valnevex.guard

import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.clean.cache.CacheScanner
import app.clean.junk.JunkDetail
import app.clean.junk.JunkGroup
import app.clean.main.scan.cleaner.CacheCleaner
import app.clean.sweep.scan.listener.ScanListener
import app.settings.AppSettings
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.ui.function.clean.PhoneJunkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class JunkTest {
    /**
     * Each test gets a new directory that is removed afterwards, so files deleted by one test's
     * cleaning are back for the next.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var volume: File
    private lateinit var cache: File
    private lateinit var apk: File
    private lateinit var log: File
    private lateinit var tmp: File

    /**
     * Writes size zero bytes at a path under the volume, creating missing parent directories
     * first, and returns the file so setup can keep a handle for the existence checks made after
     * cleaning.
     */
    private fun file(path: String, size: Int) = File(volume, path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(size))
    }

    @Before
    fun storageWithJunk() {
        val app = RuntimeEnvironment.getApplication()
        volume = folder.newFolder("sdcard")
        val storage = app.getSystemService(StorageManager::class.java)
        // Mounting the folder as the primary volume is what the scan walks; the first test checks
        // that the shown scan path starts with it.
        shadowOf(storage).addStorageVolume(
            StorageVolumeBuilder("primary", volume, "sdcard", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build()
        )
        // The label "Notes" matters: the cache group lists this app's entry under that label with
        // the 4000-byte size, not under the file name.
        val notes = ApplicationInfo().apply { packageName = "com.example.notes"; nonLocalizedLabel = "Notes" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = notes.packageName; applicationInfo = notes })
        // Keeps the cache directory rather than the file inside it, because the test checks that
        // the whole folder is removed.
        cache = file("Android/data/com.example.notes/cache/thumbs.bin", 4000).parentFile!!
        apk = file("Download/old.apk", 3000)
        log = file("logs/run.log", 2000)
        tmp = file("logs/upload.tmp", 1000)
    }

    private fun scan(): PhoneJunkActivity {
        val junk = launch(PhoneJunkActivity::class.java)
        // Both exits count: normally the list gets its adapter, but with little junk the activity
        // forwards at once and finishes (see the last test). The trailing idleMain lets posted
        // work finish before the test reads any views.
        assertTrue(idleUntil { CacheCleaner.instance.resultMap.size == 4 && (junk.isFinishing || junk.view<RecyclerView>(R.id.rcv_junk).adapter != null) })
        idleMain()
        return junk
    }

    private val PhoneJunkActivity.list get() = view<RecyclerView>(R.id.rcv_junk)

    /**
     * single throws if the name is absent or repeated, so each lookup also proves there is exactly
     * one such group.
     */
    private fun PhoneJunkActivity.group(name: String) = junkAdapter!!.data.filterIsInstance<JunkGroup>().single { it.groupName == name }

    /** Taps the view with this id in the row that shows the node. */
    private fun PhoneJunkActivity.tap(node: Any, id: Int? = null) {
        // The adapter position is the node's index in the flat data list, which holds groups plus
        // the children of expanded groups. A collapsed child has index -1, which yields no holder,
        // so a child's group must be expanded before the child is tapped.
        val row = list.findViewHolderForAdapterPosition(junkAdapter!!.data.indexOf(node))!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        idleMain()
    }

    @Test
    fun scansListsAndCleansWhatStaysChecked() {
        val junk = scan()
        assertTrue(junk.text(R.id.tv_scan_path).startsWith(volume.path))
        val groups = junk.junkAdapter!!.data.filterIsInstance<JunkGroup>()
        // Four groups appear, memory among them, because this test does not mark memory as
        // recently cleaned, unlike the last test.
        assertEquals(setOf("缓存垃圾", "内存垃圾", "垃圾文件", "安装包"), groups.map { it.groupName }.toSet())
        assertTrue(groups.all { it.isChecked && it.children.all { c -> (c as JunkDetail).isChecked } })
        val files = junk.group("垃圾文件")
        // Sorted by name so that the order of files inside the group does not matter.
        assertEquals(listOf("run.log" to 2000L, "upload.tmp" to 1000L), files.children.map { (it as JunkDetail).name to it.size }.sortedBy { it.first })
        assertEquals(listOf("Notes" to 4000L), junk.group("缓存垃圾").children.map { (it as JunkDetail).name to it.size })
        assertEquals(listOf("old.apk"), junk.group("安装包").children.map { (it as JunkDetail).name })
        // The total is 4000 + 3000 + 2000 + 1000 plus whatever the memory group reports; the
        // button text formats it with SizeFormatter.
        val total = groups.sumOf { it.size }
        assertEquals("立即清理 " + app.clean.util.SizeFormatter.formatSize(total), junk.text(R.id.tv_junk_clean))

        // Tapping the group row expands it, which puts run.log into the data list so its checkbox
        // can be tapped. Unticking it unticks the group and takes 2000 off the button total.
        junk.tap(files)
        val runLog = files.children.first { (it as JunkDetail).name == "run.log" }
        assertTrue(junk.junkAdapter!!.data.contains(runLog))
        junk.tap(runLog, R.id.iv_junk_detail_checked)
        assertFalse(files.isChecked)
        assertEquals("立即清理 " + app.clean.util.SizeFormatter.formatSize(total - 2000), junk.text(R.id.tv_junk_clean))

        val activities = shadowOf(junk.getSystemService(ActivityManager::class.java))
        // Two running processes are faked. backgroundPackage holds the last package passed to
        // killBackgroundProcesses, so cleaning must end by killing the notes app.
        activities.setProcesses(listOf("com.example.notes", "com.android.phone").map { ActivityManager.RunningAppProcessInfo(it, 0, arrayOf(it)) })
        junk.view<View>(R.id.tv_junk_clean).performClick()
        assertEquals("com.example.notes", activities.backgroundPackage)
        // Every item that stayed ticked is deleted; only the unticked run.log survives.
        assertFalse(cache.exists())
        assertFalse(apk.exists())
        assertFalse(tmp.exists())
        assertTrue(log.exists())
        val next = shadowOf(junk).nextStartedActivity
        assertEquals("com.valnevex.guard.ui.function.PhoneCleanActivity", next.component!!.className)
        // The clean screen receives the cleaned size, 2000 below the scanned total.
        assertEquals(total - 2000, next.getLongExtra("junk_size", -1))
    }

    @Test
    fun groupsExpandAndTickTheirItems() {
        val junk = scan()
        val files = junk.group("垃圾文件")
        // The first tap expands the group, putting all its children into the data list.
        junk.tap(files)
        assertTrue(junk.junkAdapter!!.data.containsAll(files.children))
        // The group checkbox unticks every child; a second tap ticks the group and all children
        // again.
        junk.tap(files, R.id.iv_junk_group_checked)
        assertTrue(files.children.none { (it as JunkDetail).isChecked })
        junk.tap(files, R.id.iv_junk_group_checked)
        assertTrue(files.isChecked && files.children.all { (it as JunkDetail).isChecked })
        // Tapping the expanded row collapses it, and the children leave the data list.
        junk.tap(files)
        assertTrue(files.children.none { junk.junkAdapter!!.data.contains(it) })

        // A group is ticked again once all of its own items are, whatever other groups hold.
        junk.tap(files)
        junk.tap(files.children[0], R.id.iv_junk_detail_checked)
        val apks = junk.group("安装包")
        junk.tap(apks)
        // Unticking and then re-ticking the single apk leaves its group ticked, while the files
        // group, with one child still unticked, stays unticked.
        repeat(2) { junk.tap(apks.children.single(), R.id.iv_junk_detail_checked) }
        assertFalse(files.isChecked)
        assertTrue(apks.isChecked)
    }

    @Test
    fun aCacheScannerScannedAgainCountsAfresh() {
        // Collects, for each onItemsChanged call, the sum of the sizes it reports.
        val sent = ArrayList<Long>()
        val scanner = CacheScanner(RuntimeEnvironment.getApplication())
        // The same scanner instance runs twice. Each run must report 4000 and totalSize must stay
        // 4000 rather than 8000, so the second run starts from zero.
        repeat(2) {
            scanner.startScan(object : ScanListener {
                override fun onScanStart(category: ScanCategory) {}
                override fun onProgress(progress: Float) {}
                override fun onScanPath(path: String) {}
                override fun onItemAdded(path: String) {}
                override fun onCategorySize(category: ScanCategory, size: Long) {}
                override fun onItemsChanged(category: ScanCategory, items: List<ScanItem>, sizes: List<Long>) { sent += sizes.sum() }
                override fun onScanFinished(category: ScanCategory, items: List<ScanItem>, totalSize: Long) {}
            })
        }
        assertEquals(listOf(4000L, 4000L), sent)
        assertEquals(4000L, scanner.totalSize)
    }

    @Test
    fun nothingCheckedCleansNothing() {
        val junk = scan()
        // Every group starts ticked, so one tap on each group checkbox unticks everything and the
        // total drops to zero.
        for (group in junk.junkAdapter!!.data.filterIsInstance<JunkGroup>()) junk.tap(group, R.id.iv_junk_group_checked)
        assertEquals("立即清理 0B", junk.text(R.id.tv_junk_clean))
        junk.view<View>(R.id.tv_junk_clean).performClick()
        // With nothing chosen, cleaning only shows a toast: all four files remain and no screen is
        // started.
        assertEquals("请选择要清理的垃圾", ShadowToast.getTextOfLatestToast())
        assertTrue(cache.exists() && apk.exists() && log.exists() && tmp.exists())
        assertNull(junk.startedClass())
    }

    @Test
    fun littleJunkGoesStraightToTheCleanScreen() {
        // Memory was cleaned a minute ago, so only the 10 KB of files are found.
        AppSettings.INSTANCE.setLastCleanProcessTime(System.currentTimeMillis() - 60_000)
        val junk = scan()
        val next = shadowOf(junk).nextStartedActivity
        assertEquals("com.valnevex.guard.ui.function.PhoneCleanActivity", next.component!!.className)
        // 10 000 is 4000 + 3000 + 2000 + 1000, the four files alone, with no memory group. The
        // next screen is told it may exit, and the junk screen finishes without showing its list.
        assertEquals(10_000L, next.getLongExtra("junk_size", -1))
        assertTrue(next.getBooleanExtra("can_exit", false))
        assertTrue(junk.isFinishing)
    }
}
