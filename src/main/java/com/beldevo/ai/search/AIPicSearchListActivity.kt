/*
 * Runs an AI image search and shows the results in a three-column grid grouped under sticky
 * headers. initData chooses the query from AISearchShareModel.searchType: type 1 searches with the
 * shared extract info, and any other type searches with the injected imgPath. Both searches call
 * back with a code and data. A non-200 code or an empty list switches to the empty pane, and
 * results reach onSearchResponse on the UI thread. The adapter is built on the first non-empty
 * response and reused after that. Scroll-idle, onResume and RxBus events then refresh the adapter
 * or rerun the search.
 */
package com.beldevo.ai.search

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.adapter.AISearchDataListAdapter
import com.beldevo.ai.search.bean.rsp.AISearchData
import com.beldevo.ai.search.decoration.StickyHeaderItemDecoration
import com.beldevo.ai.search.model.AIPicSearchModel
import com.beldevo.ai.search.model.AISearchModel
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivityAiPicSearchListBinding
import kotlinx.coroutines.Job
import unnamed.AppLogger
import unnamed.BaseEvent

@Route(path = "/ai/AIPicSearchListActivity")
class AIPicSearchListActivity : BaseActivity(),
    AISearchDataListAdapter.OnAISearchDataListAdapterListener {
    /**
     * Stays null until onCreate inflates it. Every view access goes through ?., so calls made
     * earlier change nothing.
     */
    private var mBinding: ActivityAiPicSearchListBinding? = null
    private val TAG = "AISearchListActivity-->"

    @JvmField
    @Autowired(name = "AIImageSearchImagePath")
    var imgPath: String? = ""
    /**
     * Holds only the picture search. The extract-info search's return value is not kept, so
     * onDestroy's cancel reaches only the imgPath search.
     */
    private var job: Job? = null

    private var adapter: AISearchDataListAdapter? = null

    private fun initData() {
        if (AISearchShareModel.searchType == 1) {
            // A null info object and an empty list are both treated as no input: the empty pane is
            // shown and no request is sent.
            if (AISearchShareModel.extractResultInfo != null && !AISearchShareModel.extractResultInfo?.list.isNullOrEmpty()) {
                showSearchView()
                AISearchShareModel.extractResultInfo?.let { extractResultInfo ->
                    AIPicSearchModel.aiSearchByExtractInfo(extractResultInfo) { code, data ->
                        if (code != 200) {
                            // showEmptyContent posts to the UI thread itself, so it can be called
                            // directly from the search callback.
                            showEmptyContent()
                            return@aiSearchByExtractInfo
                        }
                        // The response list is converted here, on the callback's thread, before
                        // the hop to the UI thread.
                        val transformList = AISearchShareModel.transformAISearchData(data.dataList)

                        // onSearchResponse touches the adapter and the RecyclerView, so it must
                        // run on the UI thread.
                        runOnUiThread {
                            onSearchResponse(transformList)
                        }
                    }
                }
            } else {
                AppLogger.log(
                    TAG,
                    "initData but extractResultInfo.list is invalidate, list = ${AISearchShareModel.extractResultInfo?.list?.size}"
                )
                showEmptyContent()
                return
            }
        } else {
            // Both null (extra absent) and "" (the field's default) fall through to the empty
            // pane.
            if (imgPath != null && imgPath!!.isNotEmpty()) {
                showSearchView()
                // Any earlier picture search is cancelled first, so a reload from onNewIntent or
                // an RxBus event leaves only one callback able to fill the list.
                job?.cancel()
                job = AIPicSearchModel.aiSearchByPicTarget(imgPath!!) { code, data ->
                    if (code != 200) {
                        showEmptyContent()
                        return@aiSearchByPicTarget
                    }
                    val transformList = AISearchShareModel.transformAISearchData(data.dataList)

                    runOnUiThread {
                        onSearchResponse(transformList)
                    }
                }
            } else {
                AppLogger.log(
                    TAG,
                    "initData but imgPath is invalidate, imgPath = $imgPath"
                )
                showEmptyContent()
                return
            }
        }
    }


    /**
     * Called only from onCreate. onNewIntent skips it, so the click and scroll listeners are never
     * added twice.
     */
    private fun initListener() {
        mBinding?.titleView?.setOnBackClickListener {
            finish()
        }?.setRightClickListener {
            // Opens the filter screen with enter type 2 and the current imgPath. tvTip2 below
            // opens the same screen with the same extras.
            ARouter.getInstance().build("/ai/AITextSearchFilterActivity")
                .withBoolean("skipInterceptor", true)
                .withInt(
                    "AISearchFilterEnterType",
                    2
                ).withString(
                    "AIImageSearchImagePath",
                    imgPath
                )
                .navigation(this@AIPicSearchListActivity)
        }
        mBinding?.tvTip2?.setOnClickListener {
            ARouter.getInstance().build("/ai/AITextSearchFilterActivity")
                .withBoolean("skipInterceptor", true)
                .withInt(
                    "AISearchFilterEnterType",
                    2
                ).withString(
                    "AIImageSearchImagePath",
                    imgPath
                )
                .navigation(this@AIPicSearchListActivity)
        }

        mBinding?.rvList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The adapter receives every scroll state change, not just the idle state.
                adapter?.updateScrollState(newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 快速滚动停止后，确保所有可见 item 都触发加载
                    triggerLoadForVisibleItems()
                }
            }
        })
    }

    private fun initView() {
        // Runs from onCreate, onNewIntent and onResume, so the filter icon is reapplied each time.
        mBinding?.titleView?.setRightVisible(true)?.setRightIcon(R.drawable.filemanage_icon_filter_nor)
    }

    private fun onSearchResponse(dataList: List<AISearchData>) {
        if (dataList.isEmpty()) {
            showEmptyContent()
            return
        }
        showContentView()
        // True only for the first non-empty response. Later responses take the else branch and
        // just replace the data.
        if (adapter == null) {
            mBinding?.rvList?.visibility = View.VISIBLE
            adapter = AISearchDataListAdapter(
                this@AIPicSearchListActivity,
                AISearchShareModel.transformAIGroupDataList(dataList)
            )
            adapter?.setClickListener(this)
            val gridLayoutManager = GridLayoutManager(this@AIPicSearchListActivity, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // View type 0 spans all 3 columns and every other type takes one cell. For
                        // example, a header followed by 4 items lays out as a header row, a row of
                        // 3 items and a row holding 1 item.
                        return if (adapter?.getItemViewType(position) == 0) 3 else 1
                    }
                }
            }
            // The decoration is added here only, because this branch runs once. Adding it on every
            // response would stack duplicate decorations on the list.
            adapter?.let {
                mBinding?.rvList?.addItemDecoration(
                    StickyHeaderItemDecoration(
                        it
                    )
                )
            }
            mBinding?.rvList?.layoutManager = gridLayoutManager
            mBinding?.rvList?.adapter = adapter
            // Each response's flat list is stored in AISearchShareModel before the grouped list
            // goes to the adapter.
            AISearchShareModel.setPicSearchDataList(dataList)
            adapter?.updateSearchDataList(
                AISearchShareModel.transformAIGroupDataList(
                    dataList
                )
            )
        } else {
            AISearchShareModel.setPicSearchDataList(dataList)
            adapter?.updateSearchDataList(
                AISearchShareModel.transformAIGroupDataList(
                    dataList
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAiPicSearchListBinding.inflate(layoutInflater)
        setContentView(mBinding?.root)
        // Injection has to come before initData, because initData reads imgPath.
        ARouter.getInstance().inject(this)
        initView()
        initData()
        initListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, injection would read the extra from the old intent rather than the
        // new one.
        setIntent(intent)
        ARouter.getInstance().inject(this)
        initView()
        initData()
    }

    private fun showContentView() {
        // Each show* method posts through runOnUiThread, so the search callbacks can call it from
        // any thread.
        runOnUiThread {
            mBinding?.rvList?.visibility = View.VISIBLE
            mBinding?.clEmptyView?.visibility = View.INVISIBLE
            mBinding?.clLoading?.visibility = View.INVISIBLE
        }
    }

    private fun showEmptyContent() {
        runOnUiThread {
            mBinding?.clLoading?.visibility = View.INVISIBLE
            mBinding?.rvList?.visibility = View.INVISIBLE
            mBinding?.clEmptyView?.visibility = View.VISIBLE
        }
    }

    private fun showSearchView() {
        runOnUiThread {
            mBinding?.clLoading?.visibility = View.VISIBLE
            mBinding?.clEmptyView?.visibility = View.INVISIBLE
            mBinding?.rvList?.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("ListActivity", "onResume refreshData")
        initView()
        // Does nothing until the first response has created the adapter.
        adapter?.refreshData()
    }

    override fun onDestroy() {
        job?.cancel()
        // Stops the pending search and the image task before the activity is torn down.
        AISearchModel.quitImageTask()
        super.onDestroy()
    }

    override fun onItemClick(data: AISearchData, pos: Int) {
        // The image task is stopped before leaving for the detail screen, which receives only the
        // item's identifier.
        AISearchModel.quitImageTask()
        ARouter.getInstance().build("/ai/AIPicDetailActivity")
            .withBoolean("skipInterceptor", true)
            .withString(
                "AISearchClickItemTargetId",
                data.identifier
            )
            .navigation(this@AIPicSearchListActivity)
    }

    override fun onItemLongClick(data: AISearchData, point: Point) {
        AppLogger.log(
            TAG,
            "onItemLongClick, path = ${data.path}, bgFirstImagePath = ${data.bgPaths.size}"
        )
    }

    override fun isItemVisible(position: Int): Boolean {
        // The cast relies on the GridLayoutManager set in onSearchResponse. If first is 6 and last
        // is 14, positions 6 through 14 inclusive count as visible.
        val layoutManager = mBinding?.rvList?.layoutManager as GridLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        return position >= firstVisiblePosition && position <= lastVisiblePosition
    }

    private fun triggerLoadForVisibleItems() {
        val layoutManager = mBinding?.rvList?.layoutManager
        // Returns quietly while no grid manager is attached yet, i.e. before the first response.
        val gridLayoutManager = if (layoutManager is GridLayoutManager) layoutManager else return
        val firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition()
        // Passes an inclusive range. RecyclerView reports -1 for both ends when nothing is
        // visible.
        adapter?.updateSearchData(firstVisiblePosition, lastVisiblePosition)
    }

    override fun onRxBusEvent(event: BaseEvent) {
        if (event.type == AISearchModel.EVENT_IMAGE_LOADED) {
            // Posting to the list defers the refresh to the UI thread.
            mBinding?.rvList?.post {
                adapter?.refreshData()
            }
        } else if (event.type == 65656) {
            mBinding?.rvList?.post {
                initData()
            }
        }
    }
}
