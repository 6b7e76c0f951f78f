/*
 * Screen that shows a picture with the targets detected in it, lets the user pick one and opens
 * the picture search list for the chosen target's cropped image. Only the image path arrives
 * through ARouter injection; the detection result is read from AISearchShareModel.picDetectData.
 * initData scales target points to a box of screen width by three quarters of it, draws the rects
 * for the selected target and fills a six-column grid. A grid tap moves the selection and redraws;
 * the search button, when searchType is 1, first extracts the target and stores the result in the
 * shared model before navigating.
 */
package com.beldevo.ai.search

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.adapter.AIPicDetectDataListAdapter
import com.beldevo.ai.search.bean.rsp.AIPicDetectResponse
import com.beldevo.ai.search.bean.rsp.TargetItem
import com.beldevo.ai.search.model.AIPicSearchModel
import com.beldevo.ai.search.model.AISearchModel
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.base.tool.ImageLoaderUtil
import com.beldevo.base.tool.ScreenUtil
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivityAiTargetImageSelectBinding
import unnamed.AppLogger
import unnamed.BaseEvent
import unnamed.EventDispatcher
import unnamed.ToastUtil

@Route(path = "/ai/AIImageSearchTargetSelectActivity")
class AIImageSearchTargetSelectActivity : BaseActivity(),
    AIPicDetectDataListAdapter.OnAIPicDetectDataClickListener {
    private val TAG = "TargetSelectActivity-->"

    /**
     * 页面参数
     */
    @JvmField
    @Autowired(name = "AIImageSearchImagePath")
    var imagePath: String = ""
    /**
     * Assigned from also, which returns the inflated binding, so it is set before initView reads
     * it.
     */
    private var mBinding: ActivityAiTargetImageSelectBinding? = null
    /**
     * Snapshot of the shared detection data, refreshed on each initData call.
     */
    private var picDetectData: AIPicDetectResponse? = null
    /**
     * Created once in showContentView and reused on later intents.
     */
    private var adapter: AIPicDetectDataListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAiTargetImageSelectBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        ARouter.getInstance().inject(this@AIImageSearchTargetSelectActivity)
        initView()
        initData()
        initListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // inject reads the activity's current intent, so setIntent must come first or the old
        // image path would be injected again.
        setIntent(intent)
        ARouter.getInstance().inject(this@AIImageSearchTargetSelectActivity)
        initView()
        initData()
        // Rerunning initListener replaces the earlier click listener rather than adding a second
        // one.
        initListener()
    }

    private fun initData() {
        picDetectData = AISearchShareModel.picDetectData
        // With no shared detection data the title and grid are hidden and nothing is drawn.
        if (picDetectData == null) {
            AppLogger.log(TAG, "initData but picDetectData is empty")
            showEmptyView()
            return
        }

        if (!picDetectData!!.targetList.isNullOrEmpty()) {
            var screenWidth = ScreenUtil.getScreenWidth(this)
            // Integer math, e.g. a width of 1080 gives a height of 810.
            var screenHeight = screenWidth * 3 / 4
            AIPicSearchModel.transformTargetPointData(
                picDetectData!!,
                screenWidth,
                screenHeight
            )
            // Draws rects for position 0, the same item showContentView selects in the grid.
            updateRectImageView()
            showContentView()
        } else {
            AppLogger.log(TAG, "initData but targetList is empty")
            showEmptyView()
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun initView() {
        mBinding?.titleView?.setOnBackClickListener {
            finish()
        }

        mBinding?.ivImg?.also {
            ImageLoaderUtil.getInstance().loadImage(imagePath, it)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun initListener() {
        mBinding?.clPicSearch?.setOnClickListener {
            val currentItem = adapter?.getSelectItem()
            // With nothing selected the button does nothing.
            if (currentItem != null) {
                if (AISearchShareModel.searchType == 1) {
                    // Only code 200 stores the result and navigates; any other code shows the
                    // unsupported-API toast and stays here.
                    AIPicSearchModel.extractTarget(currentItem) { code, info ->
                        if (code == 200) {
                            AISearchShareModel.extractResultInfo = info
                            // The route gets skipInterceptor true and the selected target's
                            // cropped image path.
                            ARouter.getInstance().build("/ai/AIPicSearchListActivity")
                                .withBoolean("skipInterceptor", true)
                                .withString(
                                    "AIImageSearchImagePath",
                                    currentItem.rectImagePath
                                ).navigation(this@AIImageSearchTargetSelectActivity)
                        } else {
                            ToastUtil.show(getString(R.string.ErrorCode_API_UnSupported))
                        }
                    }
                } else {
                    ARouter.getInstance().build("/ai/AIPicSearchListActivity")
                        .withBoolean("skipInterceptor", true)
                        .withString(
                            "AIImageSearchImagePath",
                            currentItem.rectImagePath
                        ).navigation(this@AIImageSearchTargetSelectActivity)
                }
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun showContentView() {
        mBinding?.tvTargetTitle?.visibility = View.VISIBLE
        mBinding?.rvList?.visibility = View.VISIBLE

        val data = picDetectData!!.targetList
        // If the resource's format does not fit the count, the title falls back to the raw
        // resource text instead of crashing.
        try {
            mBinding?.tvTargetTitle?.text = String.format(
                getString(R.string.Text_Search_Recognize_Target),
                if (data.isNullOrEmpty()) 0 else data.size
            )
        } catch (e: Exception) {
            mBinding?.tvTargetTitle?.text =
                getString(R.string.Text_Search_Recognize_Target)
        }

        // The adapter is created only on the first call. Later calls, such as from onNewIntent,
        // replace its list and select position 0 again, as the rects drawn in initData.
        if (adapter == null) {
            mBinding?.rvList?.visibility = View.VISIBLE
            adapter = AIPicDetectDataListAdapter(
                this@AIImageSearchTargetSelectActivity,
                data ?: arrayListOf()
            )
            adapter?.setClickListener(this@AIImageSearchTargetSelectActivity)

            // Six targets fit on each grid row.
            val gridLayoutManager = GridLayoutManager(this@AIImageSearchTargetSelectActivity, 6)
            mBinding?.rvList?.layoutManager = gridLayoutManager
            mBinding?.rvList?.adapter = adapter

            adapter?.setSelectPosition(0)
        } else {
            adapter?.updateSearchDataList(data ?: arrayListOf())
            adapter?.setSelectPosition(0)
        }
    }

    private fun showEmptyView() {
        // INVISIBLE keeps the title and grid's space in the layout, so the image does not shift.
        mBinding?.tvTargetTitle?.visibility = View.INVISIBLE
        mBinding?.rvList?.visibility = View.INVISIBLE
    }

    private fun updateRectImageView(position: Int = 0) {
        if (picDetectData == null) {
            return
        }
        // Rects are built for the given position, so the drawn highlight follows the selected
        // item.
        val rectList = AIPicSearchModel.getTargetRectList(picDetectData!!, position)
        AppLogger.log(
            TAG,
            "initData list.size = ${rectList.size}, " +
                    "targetList.size = ${picDetectData!!.targetList?.size}"
        )
        mBinding?.rectImg?.setRectList(rectList)
    }

    override fun onItemClick(data: TargetItem, pos: Int) {
        // Selection and rects are updated together so the grid and the picture stay in step.
        adapter?.setSelectPosition(pos)
        updateRectImageView(pos)
    }

    override fun onDestroy() {
        // The image task is quit and the event posted before super.onDestroy.
        AISearchModel.quitImageTask()
        EventDispatcher.getInstance().post(BaseEvent().setType(65654))
        super.onDestroy()
    }
}
