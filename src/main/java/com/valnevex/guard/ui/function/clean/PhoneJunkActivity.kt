/*
 * Runs a junk scan and lets the user pick what to clean. On create it registers with the shared
 * CacheCleaner instance, starts a scan and shows each path the scan reports. When the scan
 * completes, every result item is marked checked and the total is shown; small totals go straight
 * to PhoneCleanActivity, larger ones become collapsed groups in a JunkAdapter list. Changes to the
 * checks recompute the selected size. Cleaning copies unchecked choices back onto CacheCleaner's
 * resultMap, calls clean and moves on, and the listener is removed on leaving or on destroy.
 */
package com.valnevex.guard.ui.function.clean

import app.clean.base.BaseActivity
import com.chad.library.adapter.base.entity.node.BaseNode
import app.clean.main.scan.cleaner.CacheCleaner
import app.clean.main.scan.callback.ScanCallback
import app.clean.junk.JunkAdapter
import app.clean.junk.JunkCheckListener
import app.clean.junk.JunkDetail
import app.clean.junk.JunkGroup
import app.clean.util.SizeFormatter
import app.clean.util.StatusBarUtils
import common.toast.util.ToastUtil

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fair.clear.keep.R
import com.valnevex.guard.R.id
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.ui.function.PhoneCleanActivity

class PhoneJunkActivity : BaseActivity(), ScanCallback,JunkCheckListener ,View.OnClickListener{


    lateinit var tvJunkSize:TextView
    lateinit var tvJunkSizeUnit:TextView
    lateinit var tvClean: TextView
    /**
     * Holds the full scan total after the scan, then the sum of checked details after each
     * selection change; it is sent on as "junk_size", and zero stops cleanSelected.
     */
    var junkSize = 0L
    var junkAdapter: JunkAdapter? = null
    override fun showPath(path: String) {
        val view = findViewById<TextView>(id.tv_scan_path)
        view.text = path
    }

    override fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        // The total is read from CacheCleaner's own resultMap, not the parameter, and that call
        // also checks every item, so the list built next starts fully checked.
        junkSize = bindTotalSize(tvJunkSize,tvJunkSizeUnit,tvClean)
        // The limit is 3,145,728 bytes; a 2,000,000-byte total, or exactly 3,145,728, skips the
        // list and moves on at once.
        if(junkSize <=3 * 1024 * 1024){ //不超过3M直接去下一个
            startNextActivity()
        }else{
            showResultList(resultMap)
        }
    }

    override fun onSelectionChanged() {
        // Rebuilt from zero each time, counting only checked JunkDetail children of JunkGroup
        // rows; group sizes are not added.
        junkSize = 0L
        val groups = junkAdapter?.data
        groups?.forEach { group ->
            if(group is JunkGroup) {
                group.children?.forEach { node ->
                    if (node is JunkDetail && node.isChecked) {
                        junkSize += node.size
                    }
                }
            }
        }
        tvClean.text = getString(R.string.junk_do_clean_with_size,SizeFormatter.formatSize(junkSize))
    }

    /**
     * 初始化数据
     */
    fun bindTotalSize(size: TextView, unit: TextView, clean: TextView): Long {
        // This local shadows the field; the caller assigns the returned value.
        var junkSize = 0L
        val cacheIterator = CacheCleaner.instance.resultMap.entries.iterator()
        while (cacheIterator.hasNext()) {
            cacheIterator.next().let {
                for (item in it.value) {
                    junkSize += item.size
                    if (!item.isChecked)
                        item.isChecked = true
                }
            }
        }
        // Index 0 is the number and index 1 the unit, shown in separate views.
        val sizeParts = SizeFormatter.formatSizeParts(junkSize)
        size.text = sizeParts[0]
        unit.text = sizeParts[1]
        clean.text = getString(R.string.junk_do_clean_with_size, SizeFormatter.formatSize(junkSize))
        return junkSize
    }

    fun initViews(){
        tvJunkSize = findViewById(R.id.tv_junk_size)
        tvJunkSizeUnit = findViewById(R.id.tv_junk_unit)
        tvClean = findViewById(R.id.tv_junk_clean)
        tvClean.setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_junk_back).setOnClickListener(this)
    }

    fun showResultList(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        val data = ArrayList<JunkGroup>()
        // One group is made per category key, even when its list is null or empty.
        for (scanCategory in resultMap.keys) {
            val scanItems = resultMap[scanCategory]
            val items = ArrayList<BaseNode>()
            if (scanItems != null && scanItems.size != 0) {
                for (scanItem in scanItems) {
                    val detail = JunkDetail()
                    detail.icon = scanItem.icon
                    detail.name = scanItem.name
                    detail.size = scanItem.size
                    detail.isChecked = scanItem.isChecked
                    items.add(detail)
                }
            }
            val junkGroup = JunkGroup()
            junkGroup.children = items
            junkGroup.groupName = when (scanCategory) {
                ScanCategory.CATEGORY_CACHE -> getString(R.string.junk_cache)
                ScanCategory.CATEGORY_PROCESS -> getString(R.string.junk_memory)
                ScanCategory.CATEGORY_JUNK->getString(R.string.junk_file)
                else -> getString(R.string.junk_apk_file)
            }
            junkGroup.setExpanded(false)
            // A group is checked only if every scan item is checked; a null or empty list leaves
            // it checked.
            var isCheck = true
            scanItems?.forEach { scanItem ->
                if(!scanItem.isChecked){
                    isCheck = false
                }
            }
            junkGroup.setChecked(isCheck)
            // items holds only JunkDetail nodes, so the cast holds.
            junkGroup.size = items.sumOf { item->(item as JunkDetail).size }
            junkGroup.setExpanded(false)
            data.add(junkGroup)
        }
        val recyclerView: RecyclerView = findViewById(R.id.rcv_junk)
        recyclerView.layoutManager = LinearLayoutManager(this)
        junkAdapter = JunkAdapter(this)
        junkAdapter!!.setList(data)
        recyclerView.adapter = junkAdapter
    }

    fun startNextActivity() {
        val intent = Intent(this, PhoneCleanActivity::class.java)
        intent.putExtra("junk_size",junkSize)
        // Both extras are read by PhoneCleanActivity.
        intent.putExtra("can_exit",true)
        startActivity(intent)
        finish()
        // The listener is removed here as well as in onDestroy.
        CacheCleaner.instance.unregisterListener(this)
    }

    fun cleanSelected(){
        // Zero means nothing is selected, so the user is told and stays on this screen.
        if(junkSize == 0L){
            ToastUtil.makeText(this,"请选择要清理的垃圾").show()
            return
        }
        junkAdapter?.data?.forEach {
            // Only groups that are not fully checked are walked; items in fully checked groups
            // keep the checked flag set by bindTotalSize.
            if(it is JunkGroup && !it.isChecked){
                val map = CacheCleaner.instance.resultMap
                // The category is found again by comparing the group's localized name; any name
                // not matched falls back to CATEGORY_APK.
                val list = when (it.groupName) {
                    getString(R.string.junk_cache)-> map[ScanCategory.CATEGORY_CACHE]
                    getString(R.string.junk_memory)->map[ScanCategory.CATEGORY_PROCESS]
                    getString(R.string.junk_file)->map[ScanCategory.CATEGORY_JUNK]
                    else -> map[ScanCategory.CATEGORY_APK]
                }
                // This returns from cleanSelected itself, so neither clean nor startNextActivity
                // runs when a category has no list.
                list?: return
                it.children?.forEach { node ->
                    if(node is JunkDetail && !node.isChecked){
                        val detailName = node.name
                        // Matching is by name, so every scan item sharing that name is unchecked.
                        list.forEach { scanItem ->
                            if(scanItem.name == detailName){
                                scanItem.isChecked = false
                            }
                        }
                    }
                }
            }
        }
        // clean works from the checked flags now set in resultMap.
        CacheCleaner.instance.clean()
        startNextActivity()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * These scan callbacks are not used on this screen.
     */
    override fun onProgress(progress: Float) {}
    override fun onCategoryFound(category: ScanCategory, size: Long) {}
    override fun onCategoryCompleted(category: ScanCategory, size: Long) {}
    override fun onScanSizeChanged(size: Long) {}

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_junk_clean -> cleanSelected()
            R.id.tv_junk_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FF7557"), true)
        setContentView(R.layout.activity_junk_layout)
        initViews()
        // Registering before startScan lets this activity receive the scan's callbacks.
        CacheCleaner.instance.registerListener(this)
        CacheCleaner.instance.startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        CacheCleaner.instance.unregisterListener(this)
    }
}
