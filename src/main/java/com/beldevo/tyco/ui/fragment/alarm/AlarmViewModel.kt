/*
 * Loads alarm records, attaches a locally stored binding to each, and turns them into a flat list
 * of date headers and alarm rows for display; it also starts and stops the siren. The siren calls
 * send a request, then poll getProcessStatus with the returned token and publish the outcome to a
 * boolean LiveData, which is set to false if the request fails. getAlarms hands the response to
 * queryBind, which does database lookups off the main thread, then formatData sorts, groups and
 * posts the rows.
 */
package com.beldevo.tyco.ui.fragment.alarm

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.beldevo.tyco.R
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.response.AlarmsResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import me.hgj.jetpackmvvm.base.getAppContext
import me.hgj.jetpackmvvm.callback.livedata.BooleanLiveData
import unnamed.AppDatabase
import unnamed.DateConverter
import unnamed.LayoutItem
import unnamed.TimeUtil
import unnamed.apiService

class AlarmViewModel: TaskViewModel() {

    /**
     * Each holds the latest result of its siren call, taken from the process status callback or
     * set to false on request failure.
     */
    var disableSirenResult: BooleanLiveData = BooleanLiveData()
    var enableSirenResult: BooleanLiveData = BooleanLiveData()

    // 报警数据
    var alarms: MutableLiveData<List<LayoutItem>> = MutableLiveData()

    // 启用警报器
    fun activateSiren() {
        request({ apiService.activateSiren() }, {
            // The request only yields a process token, and the final outcome arrives later through
            // getProcessStatus's callback.
            getProcessStatus(it.process_token) { _, result ->
                enableSirenResult.value = result
            }
        }, {
            ToastUtils.showShort(it.errorMsg)
            enableSirenResult.value = false
        })
    }

    // 禁用警报器
    fun disableSiren() {
        request({ apiService.disableSiren("all") }, {
            getProcessStatus(it.process_token) { _, result ->
                disableSirenResult.value = result
            }
        }, {
            ToastUtils.showShort(it.errorMsg)
            disableSirenResult.value = false
        })
    }

    // 获取报警数据
    fun getAlarms(context: Context) {
        request({ apiService.getAlarms() }, {
            queryBind(context, it)
        })
    }


    private fun queryBind(context: Context,
                          response: List<AlarmsResponse>) {
        // Each alarm is changed in place: tycoBind becomes the first row matching device type,
        // zone type and zone, or null if none match, and datetime is rewritten through
        // DateConverter. The database work runs on the io scheduler, and the list is delivered on
        // the main thread because formatData sets LiveData.value directly.
        Observable.fromIterable(response)
            .map {
                val bindList = AppDatabase.getInstance(context).tycoBindDao()
                    .query(it.device_type, it.zone_type, it.zone)
                if (bindList.isNotEmpty()) {
                    it.tycoBind = bindList.first()
                } else {
                    it.tycoBind = null
                }
                it
            }
            .map {
                it.datetime = DateConverter.convert(it.datetime, "yyyy-MM-dd HH:mm:ss")
                it
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                formatData(it)
            }

    }

    private fun formatData(response: List<AlarmsResponse>) {
        // 根据evt_id降序
        val sortResponse = response.sortedByDescending { it.evt_id }
        // Distinct datetime strings are each tested once with isToday, and alarms are then
        // filtered by membership, so both lists keep the descending evt_id order.
        val dates = sortResponse.map { it.datetime }.toSet()
        val todaysDates = dates.filter { TimeUtil.isToday(it) }
        val otherDates = dates.filter { !TimeUtil.isToday(it) }

        // 今天
        val todayList = sortResponse.filter { it.datetime in todaysDates }
        // 前几天
        val itemList = sortResponse.filter { it.datetime in otherDates }

        // linkedMapOf keeps day keys in first-seen order, so days follow their newest alarm. For
        // example, evt_ids 9 (day B), 7 (day A) and 5 (day B) give header B with 9 and 5, then
        // header A with 7.
        val map = linkedMapOf<String, ArrayList<AlarmsResponse>>()
        val lastData = arrayListOf<LayoutItem>()

        if (todayList.isNotEmpty()) {
            lastData.add(LayoutItem(
                R.layout.item_alarm_date,
                getAppContext().getString(R.string.tyco_date_today)
            ))
            for (alarmsResponse in todayList) {
                lastData.add(
                    LayoutItem(R.layout.item_alarm_detail, alarmsResponse)
                )
            }

        }

        itemList.forEach {
            // Earlier alarms are keyed by their yyyy-MM-dd day in the default locale.
            val date = TimeUtil.toMillis(it.datetime)
            val key = TimeUtil.format(
                date,
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )

            if (map[key] == null) {
                map[key] = arrayListOf(it)

            } else {
                map[key]?.add(it)
            }
        }

        for (mutableEntry in map) {
            Log.i("---->", "AlarmViewModel item.key：${mutableEntry.key}")
            lastData.add(
                LayoutItem(R.layout.item_alarm_date, mutableEntry.key)
            )
            for (alarmsResponse in mutableEntry.value) {
                lastData.add(LayoutItem(R.layout.item_alarm_detail, alarmsResponse))
            }
        }

        // The list alternates date-header items with detail items, and today's section comes first
        // when present.
        alarms.value = lastData
    }


}
