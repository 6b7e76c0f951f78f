/*
 * Drives an AI search entry screen with two tabs: a text tab whose typed or picked keywords go
 * through languageTransform to a result-list route, and a target tab that hosts four search
 * fragments in a ViewPager2. The text tab's list grid shows either stored history or fixed
 * recommendations, and speech recognition can fill the input. Voice input is a press-and-swipe
 * gesture: a press starts a SpeechRecognitionService, an upward swipe marks the release as a
 * cancel, and a release either stops at once or shows a recognizing overlay until the service
 * reports Done. Shared flags (isAudioInputPressed, isRecognitionEnd, isSpeechStopByCancel,
 * lastDirection) tie the gesture callbacks, the text watcher and the service callbacks together.
 * onCreate must inject route arguments before the target fragments are built, and it attaches
 * listeners last.
 */
package com.beldevo.ai.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.beldevo.ai.search.adapter.AISearchHistoryAdapter
import com.beldevo.ai.search.adapter.AISearchRecommendationAdapter
import com.beldevo.ai.search.adapter.AttrViewPagerAdapter
import com.beldevo.ai.search.bean.SearchItemBean
import com.beldevo.ai.search.fragment.BaseTargetSearchFragment
import com.beldevo.ai.search.fragment.BodyTargetSearchFragment
import com.beldevo.ai.search.fragment.CombineTargetSearchFragment
import com.beldevo.ai.search.fragment.FaceTargetSearchFragment
import com.beldevo.ai.search.fragment.VehicleTargetSearchFragment
import com.beldevo.ai.search.model.AISearchModel
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.ai.search.utils.ConstData
import com.beldevo.ai.search.utils.setOnVerticalSwipeListener
import com.beldevo.base.tool.AppInfo
import com.beldevo.network.BaseActivity
import com.beldevo.speechrecognitionsdk.STTInitializeError
import com.beldevo.speechrecognitionsdk.SpeechRecognitionService
import com.beldevo.speechrecognitionsdk.SpeechToTextStatus
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivityAiSearchInputBinding
import unnamed.AppLogger
import unnamed.DensityUtils
import unnamed.BaseEvent
import unnamed.EventAttributeConfig
import unnamed.EventDispatcher
import unnamed.JsonUtils
import unnamed.PermissionDialog
import unnamed.PermissionUtils
import unnamed.SPUtils
import unnamed.ToastUtil
import unnamed.WebUrlUtils

/**
 * Registered under this route path for ARouter; curDevDataId below is filled from the same
 * navigation's extras when onCreate calls inject.
 */
@Route(path = "/ai/AISearchInputActivity")
class AISearchInputActivity : BaseActivity() ,
    AISearchHistoryAdapter.OnAISearchHistoryAdapterListener ,
    AISearchRecommendationAdapter.OnAISearchRecommendationAdapterListener {
    /**
     * Log tag shared by every AppLogger call here, including the speech service callbacks.
     */
    private val TAG = "[AISearch][STT]"
    /**
     * Null until onCreate inflates it; every view access goes through ?. so a call made without a
     * binding does nothing.
     */
    private var mBinding: ActivityAiSearchInputBinding? = null
    /**
     * Replaced on each showSearchHistoryList call; the delete icon switches only this adapter into
     * edit state.
     */
    private var historyAdapter: AISearchHistoryAdapter? = null
    private var recommendationsAdapter: AISearchRecommendationAdapter? = null

    /**
     * Created lazily in startSpeechRecognition and set back to null inside the stop callback, so
     * each recording after a completed stop gets a new instance with freshly registered callbacks.
     */
    private var speechRecognitionService: SpeechRecognitionService? = null
    /**
     * True while no recognition is running; set false only after initialize reports code 0, and
     * back to true on Done or DoneNoResult. On release of the mic, this flag decides between an
     * immediate stop and the recognizing overlay.
     */
    private  var isRecognitionEnd:Boolean =true
    /**
     * True from a press on the mic area until stopSpeechInput; while it is set, onTextChange
     * ignores edits, so recognized text written into the input does not swap the recording layout
     * for the text layout.
     */
    private var isAudioInputPressed = false

    /**
     * Decided once in initView; when false, setAudioInputVisibility never touches the mic icon, so
     * it stays INVISIBLE.
     */
    private var isAudioInputSupport = false;
    /**
     * Fragment of the selected target page, set only from onPageSelected; it stays null until that
     * callback runs, and it is the one told about attribute-page returns.
     */
    var mCurFragment : BaseTargetSearchFragment? = null

    /**
     * Filled by ARouter.inject in onCreate, which runs before initView, so each target fragment is
     * handed the injected value rather than null.
     */
    @JvmField
    @Autowired(name = "strCurDevDataId")
    var curDevDataId: String? = null

    //最近一次手势方向
    private var lastDirection:Int = 1; //1:按下 2:向上 3:向下

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission result is also passed to the speech service when one exists; with no
        // service, only the base class sees it.
        speechRecognitionService?.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    /**
     * Picking a history or recommendation item fills the input, which fires the text watcher
     * first, then runs the same checks and routing as the search icon.
     */
    override fun onItemClick(searchKey : String) {
        mBinding?.layoutTextInput?.etInput?.setText(searchKey)
        languageTransform(searchKey)
    }

    /**
     * The adapter hands back the list left after a deletion; it is stored whole, and an empty list
     * swaps the grid to recommendations.
     */
    override fun onItemDeleteClick(mData: MutableList<SearchItemBean>) {
        AISearchModel.saveAllSearchHistoryList(mData)
        if (mData.isEmpty()) showSearchRecommendationsList()
    }

    private fun hiddenUserAgreement() {
        mBinding?.includePrivacyStatement?.root?.visibility = View.GONE
    }

    /**
     * Chooses the grid content from the JSON stored under SP_KEY_TEXT_SEARCH_HISTORY: a missing
     * value, an empty string or an empty array all lead to recommendations, and anything else
     * leads to history. It runs from onCreate, onResume, after clearing and after leaving edit
     * mode, each time building a fresh adapter.
     */
    private fun initData() {
        val json = SPUtils.getString("SP_KEY_TEXT_SEARCH_HISTORY")
        if (!json.isNullOrEmpty()) {
            // TypeToken keeps the generic element type, so the JSON array parses into
            // SearchItemBean items.
            val listType = object : TypeToken<List<SearchItemBean>>() { }.type
            val history = JsonUtils.fromJson<List<SearchItemBean>>(json, listType)
            if (history.isEmpty()) {
                showSearchRecommendationsList()
            } else {
                showSearchHistoryList(history)
            }
        } else {
            showSearchRecommendationsList()
        }
    }

    private fun initFilterData() {
        // picSearchEnterType is set to 1 before the shared filter bean is reset; languageTransform
        // later rejects searches when that bean's channel map is empty.
        AISearchShareModel.apply {
            picSearchEnterType = 1
            resetFilterBean(this@AISearchInputActivity)
        }
    }

    /**
     * ClickableViewAccessibility is suppressed because of the touch listener set on the mask
     * below.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {

        // 用户协议开关
        mBinding?.includePrivacyStatement?.tvOk?.setOnClickListener {
            // Acceptance is stored, so later text-tab visits and later launches keep the statement
            // hidden.
            SPUtils.putBoolean("AISearchUserAgreementKey", true)
            hiddenUserAgreement()           //隐藏用户协议
        }

        //点击特征图像搜索页签
        mBinding?.rlTypeTarget?.setOnClickListener {
            // The target tab hides the statement whether or not it was accepted; the text tab
            // below re-checks the stored flag.
            hiddenUserAgreement()           //隐藏用户协议
            mBinding?.rlTypeText?.isSelected = false
            mBinding?.rlTypeTarget?.isSelected = true

            mBinding?.tvTextSearch?.setTextColor(resources.getColor(R.color.common_text_black,null))
            mBinding?.tvTargetSearch?.setTextColor(resources.getColor(R.color.common_button_high_text,null))

            mBinding?.tvTargetSearch?.typeface = Typeface.DEFAULT_BOLD
            mBinding?.tvTextSearch?.typeface = Typeface.DEFAULT
            mBinding?.layoutTargetInput?.root?.visibility = View.VISIBLE            //显示特征搜索页面
            mBinding?.layoutTextInput?.root?.visibility = View.GONE                 //隐藏文字搜索页面
        }

        //点击文字搜索页签
        mBinding?.rlTypeText?.setOnClickListener {
            showOrHiddenUserAgreement()
            mBinding?.rlTypeText?.isSelected = true
            mBinding?.rlTypeTarget?.isSelected = false

            mBinding?.tvTextSearch?.setTextColor(resources.getColor(R.color.common_button_high_text,null))
            mBinding?.tvTargetSearch?.setTextColor(resources.getColor(R.color.common_text_black,null))

            mBinding?.tvTextSearch?.typeface = Typeface.DEFAULT_BOLD
            mBinding?.tvTargetSearch?.typeface = Typeface.DEFAULT

            mBinding?.layoutTextInput?.root?.visibility = View.VISIBLE              //显示文字搜索页面
            mBinding?.layoutTargetInput?.root?.visibility = View.GONE               //隐藏特征搜索页面
        }

        //点击搜索筛选图标
        mBinding?.layoutTextInput?.ivFilter?.setOnClickListener {
            ARouter.getInstance().build("/ai/AITextSearchFilterActivity")
                .withBoolean("skipInterceptor", true)
                .withInt("AISearchFilterEnterType", 0)
                .navigation(this)
        }

        // Consuming every touch on the mask blocks the page while the recognizing overlay is up;
        // stopSpeechInput hides the mask again.
        mBinding?.clMask?.setOnTouchListener { _, _ -> true }

        //点击中间放大镜图标
        mBinding?.layoutTextInput?.ivSearch?.setOnClickListener {
            // The current input text, which speech may have filled, goes through the same checks
            // as an item tap.
            mBinding?.layoutTextInput?.etInput?.text?.toString()?.let { key ->
                languageTransform(key)
            }
        }

        //点击麦克风图标
        mBinding?.layoutTextInput?.ivAudioInput?.setOnClickListener {
            onAudioIconClick()
        }

        //点击键盘图标
        mBinding?.layoutTextInput?.ivKeyboard?.setOnClickListener {
            onKeyboardIconClick()
        }

        mBinding?.layoutTextInput?.etInput?.setOnClickListener {
            onEditTextClick()
        }
        // The clear icon follows focus: it is hidden on focus loss (for example when hideKeyboard
        // clears focus), and on focus gain it is shown only if the input already has text.
        mBinding?.layoutTextInput?.etInput?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.GONE
                } else {
                    if (!mBinding?.layoutTextInput?.etInput?.text?.toString().isNullOrEmpty()) {
                        mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.VISIBLE
                    }
                }
            }
        }

        mBinding?.titleView?.setOnBackClickListener {
            finish()
        }
        //监听文本框输入变化
        mBinding?.layoutTextInput?.etInput?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only afterTextChanged does work; a null Editable is treated as empty text.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                onTextChange(text)
            }

        })

        mBinding?.layoutTextInput?.ivAudioClear?.setOnClickListener {
            onIconClearClick()
        }


        // The four callbacks handle a press, an upward swipe, a downward swipe and a release;
        // lastDirection records the latest move, so the release can tell a cancel from a finished
        // recording.
        mBinding?.layoutTextInput?.clAudioInput?.setOnVerticalSwipeListener(100, 10000,
            {
                AppLogger.i(TAG, "setOnVerticalSwipeListener onActionDown")
                // Set before onActionDown, so any text the recognizer writes is ignored by
                // onTextChange.
                isAudioInputPressed = true
                lastDirection = 1;
                onActionDown()
            },
            {
                // onDirectUp runs before lastDirection is updated, so its guard sees the previous
                // direction and repeated upward callbacks do not redo the UI.
                onDirectUp();
                lastDirection = 2;
                AppLogger.i(TAG, "setOnVerticalSwipeListener 向上滑动")
            },
            {
                // onDirectDown likewise checks lastDirection before it is set to 3, so only the
                // first downward callback after another direction restores the blue recording
                // look.
                onDirectDown();
                lastDirection = 3;
                AppLogger.i(TAG, "setOnVerticalSwipeListener 向下滑动")
            },
            {
                AppLogger.i(TAG, "setOnVerticalSwipeListener 手势取消,isRecognitionEnd = $isRecognitionEnd")
                onSwipeCancel(lastDirection == 2);      //最后手势向上时视为取消录音
            }
        )


        //点击删除图标，编辑历史记录
        mBinding?.layoutTextInput?.ivDelete?.setOnClickListener {
            onHistoryDeleteIconClick()
        }

        //点击清空按钮删除历史
        mBinding?.layoutTextInput?.tvClear?.setOnClickListener {
            onHistoryClear()
        }

        //点击确定按钮
        mBinding?.layoutTextInput?.tvSure?.setOnClickListener {
            onHistoryDeleteExitClick()
        }

        //点击人车属性搜索
        mBinding?.layoutTextInput?.clPeopleCar?.setOnClickListener {
            onAttributeSearchClick()
        }

        //点击用户协议
        mBinding?.layoutTextInput?.tvAgreement?.setOnClickListener {
            val url = WebUrlUtils.getAgreementUrl(this, true)
            val title = getString(R.string.AI_Search)

            ARouter.getInstance()
                .build("/about/TitleWebActivity")
                .withBoolean("skipInterceptor", true)
                .withString("webLoadUrl", url).withString("webTitle", title)
                .withBoolean("webTransparent", true)
                .navigation(this)
        }
    }

    /**
     * Records whether the last stop was a cancel; it is reset to false at each start and read by
     * the error callback to suppress the no-result toast.
     */
    private var isSpeechStopByCancel = false

    private fun onAttributeSearchClick() {
        // Same stored isLogin check that languageTransform makes, applied before opening attribute
        // search.
        if (!SPUtils.getBoolean("isLogin", false)) {
            ToastUtil.show(resources.getString(R.string.Login_Not_Ready))
            return
        }

        ARouter.getInstance()
            .build("/ai/AIAttributeSearchActivity")
            .withBoolean("skipInterceptor", true)
            .navigation(this)
    }

    private fun onHistoryDeleteExitClick() {
        // Leaving edit mode rereads storage, which rebuilds the grid and restores the delete icon.
        initData()
    }

    /**
     * Reachable only while history is shown, since showSearchRecommendationsList hides the delete
     * icon; the confirm and clear buttons replace it here.
     */
    private fun onHistoryDeleteIconClick() {
        mBinding?.layoutTextInput?.ivDelete?.visibility = View.GONE
        mBinding?.layoutTextInput?.tvSure?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvClear?.visibility = View.VISIBLE
        historyAdapter?.setEditState(true)
    }

    /**
     * Switches to the text layout only when the input already holds text; with an empty input the
     * current layout stays. stopSpeechInput calls this too, so recognized text moves the screen
     * out of the voice layout.
     */
    private fun onEditTextClick() {
        AppLogger.i(TAG, "onEditTextClick")
        val input = mBinding?.layoutTextInput?.etInput?.text?.toString().orEmpty()
        if (input.isNotEmpty()) {
            mBinding?.layoutTextInput?.clAudioInput?.visibility = View.GONE
            mBinding?.layoutTextInput?.clPeopleCar?.visibility = View.VISIBLE
            setAudioInputVisibility(View.GONE)
            mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.VISIBLE
            mBinding?.layoutTextInput?.ivSearch?.visibility = View.VISIBLE
        }
    }

    private fun onHistoryClear() {
        // An empty list is saved and initData reloads; once the stored history is empty,
        // recommendations are shown.
        AISearchModel.saveAllSearchHistoryList(ArrayList())
        initData()
    }

    private fun onIconClearClick() {
        // Clearing the text runs onTextChange with an empty string; the keyboard layout is then
        // applied explicitly as well.
        mBinding?.layoutTextInput?.etInput?.setText("")
        onKeyboardIconClick()
    }

    /**
     * Lays out the text row from the current text: empty text shows the mic and hides clear and
     * search, while non-empty text hides the mic with INVISIBLE (keeping its space) and shows
     * clear and search. The people-car entry is shown in both cases.
     */
    private fun onTextChange(text : String?) {
            AppLogger.i(TAG, "onTextChange isAudioInputPressed = $isAudioInputPressed, text = $text")

            if (isAudioInputPressed) return
            if (text.isNullOrEmpty()) {
                mBinding?.layoutTextInput?.clAudioInput?.visibility = View.GONE
                mBinding?.layoutTextInput?.clPeopleCar?.visibility = View.VISIBLE
                setAudioInputVisibility(View.VISIBLE)
                mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.GONE
                mBinding?.layoutTextInput?.ivSearch?.visibility = View.GONE
            } else {
                mBinding?.layoutTextInput?.clAudioInput?.visibility = View.GONE
                mBinding?.layoutTextInput?.clPeopleCar?.visibility = View.VISIBLE
                setAudioInputVisibility(View.INVISIBLE)
                mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.VISIBLE
                mBinding?.layoutTextInput?.ivSearch?.visibility = View.VISIBLE
            }
        }


    /**
     * Press on the mic area: hides the keyboard, clears the hint, switches to the blue recording
     * look with the waveform and touch tip, then starts recognition last.
     */
    private  fun onActionDown() {
        hideKeyboard()
        mBinding?.layoutTextInput?.etInput?.hint = null
        mBinding?.layoutTextInput?.clAudioInput?.background = resources.getDrawable(R.drawable.bg_ai_input_circle_blue_selector)
        mBinding?.layoutTextInput?.tvAudioInputHint?.visibility =  View.INVISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.setImageResource(R.drawable.icon_audio_maveform_white)
        mBinding?.layoutTextInput?.ivKeyboard?.visibility = View.INVISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.text = resources.getString(R.string.Text_Search_Touch_Down_Speak_Tips)

        //开始录音
        startSpeechRecognition();
    }

    //向上滑动
    private  fun onDirectUp() {
        if(lastDirection == 2) return;
        mBinding?.layoutTextInput?.clAudioInput?.background = resources.getDrawable(R.drawable.bg_ai_input_circle_pink_selector)
        mBinding?.layoutTextInput?.tvAudioInputHint?.visibility =View.INVISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.setImageResource(R.drawable.icon_audio_maveform_pink)
        mBinding?.layoutTextInput?.ivKeyboard?.visibility = View.INVISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.text = resources.getString(R.string.Text_Search_Speak_Cancel)
    }

    //向下滑动
    private  fun  onDirectDown(){
        if(lastDirection == 3) return;
        mBinding?.layoutTextInput?.clAudioInput?.background = resources.getDrawable(R.drawable.bg_ai_input_circle_blue_selector)
        mBinding?.layoutTextInput?.tvAudioInputHint?.visibility =  View.INVISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.setImageResource(R.drawable.icon_audio_maveform_white)
        mBinding?.layoutTextInput?.ivKeyboard?.visibility = View.INVISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.text = resources.getString(R.string.Text_Search_Touch_Down_Speak_Tips)
    }

    //手势取消
    private fun onSwipeCancel(byCancel: Boolean) {
        //byCancel表示手势向上取消录音

        //不是向上手势取消且识别未结束，则显示“语音识别中”及蒙层
        if (!byCancel && !isRecognitionEnd) {
            // Release after a normal swipe while recognition still runs: the overlay and the
            // touch-blocking mask stay until the status callback reports Done or DoneNoResult and
            // calls stopSpeechInput(false). Example: a release before initialize returns code 0
            // leaves isRecognitionEnd true, so the else branch stops at once.
            mBinding?.layoutTextInput?.clRecognizing?.visibility = View.VISIBLE
            mBinding?.clMask?.visibility = View.VISIBLE
        } else {
            //停止语音输入
            stopSpeechInput(byCancel)
        }
    }

    /**
     * Typed and picked keywords all arrive here. Guards run in order: not logged in, no channels
     * in the shared filter, then a blank key (for example "  "). Each guard shows a toast and
     * returns before anything is saved. A key that passes is handed to the history save first and
     * then passed to the result list as AISearchKey.
     */
    private fun languageTransform(searchKey: String) {

        //判断是否登录
        if (!SPUtils.getBoolean("isLogin", false)) {
            ToastUtil.show(resources.getString(R.string.Login_Not_Ready))
            return
        }

        if (AISearchShareModel.aiSearchFilterBean.filterChannelMap.isEmpty()){
            ToastUtil.show(R.string.Text_Search_No_Support_Device_Tips)
            return
        }

        //没有输入文字不能搜索
        if (searchKey.isBlank()) {
            ToastUtil.show(R.string.Text_Search_Empty_Tip)
            return
        }

        //缓存搜索内容
        AISearchModel.saveSearchHistoryList(searchKey)

        ARouter.getInstance()
            .build("/ai/AISearchListActivity")
            .withBoolean("skipInterceptor", true)
            .withString("AISearchKey", searchKey)
            .navigation(this)
    }

    private fun onAudioIconClick() {
        // Voice layout: the mic area, its hint and the keyboard icon are shown, and the text-mode
        // icons are hidden with INVISIBLE.
        mBinding?.layoutTextInput?.clAudioInput?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvAudioInputHint?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.visibility = View.GONE
        mBinding?.layoutTextInput?.ivKeyboard?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.clPeopleCar?.visibility = View.INVISIBLE
        setAudioInputVisibility(View.INVISIBLE)
        mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.INVISIBLE
        mBinding?.layoutTextInput?.ivSearch?.visibility = View.INVISIBLE
    }

    private fun onKeyboardIconClick() {
        // Text layout with the mic icon shown (when supported) and clear and search hidden; used
        // by the keyboard icon and after clearing.
        mBinding?.layoutTextInput?.clAudioInput?.visibility = View.GONE
        mBinding?.layoutTextInput?.clPeopleCar?.visibility = View.VISIBLE
        setAudioInputVisibility(View.VISIBLE)
        mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.GONE
        mBinding?.layoutTextInput?.ivSearch?.visibility = View.GONE
    }

    /**
     * Initial text tab state: the agreement is shown unless accepted, the loading animation is
     * sized to 10 dp, and the touch tip, clear, search and voice area are hidden until input or a
     * mic tap changes them.
     */
    private fun initTextInputPage() {
        //显示或隐藏用户协议
        showOrHiddenUserAgreement()

        mBinding?.layoutTextInput?.loadingView
            ?.setSize(
                DensityUtils.dp2px(
                    this,
                    10
                )
            )
            ?.setColor(resources.getColor(R.color.common_text_gray))?.show()     //显示加载动画
        mBinding?.layoutTextInput?.tvTouchTip?.visibility = View.GONE
        mBinding?.layoutTextInput?.ivAudioClear?.visibility = View.GONE
        mBinding?.layoutTextInput?.ivSearch?.visibility = View.GONE
        mBinding?.layoutTextInput?.clAudioInput?.visibility = View.GONE
    }

    private fun initTargetInputPage() {

        // Builds the four target pages in a fixed order (face, body, vehicle, combine), each given
        // curDevDataId; the tab titles come from the adapter by the same positions.
        val adapter = AttrViewPagerAdapter(this)
        adapter.addFragment(
            FaceTargetSearchFragment().setDeviceId(curDevDataId),
            resources.getString(R.string.Face_Target_Face)
        )
        adapter.addFragment(
            BodyTargetSearchFragment().setDeviceId(curDevDataId),
            resources.getString(R.string.Target_Search_Human_Body)
        )
        adapter.addFragment(
            VehicleTargetSearchFragment().setDeviceId(curDevDataId),
            resources.getString(R.string.Target_Search_Vehicle)
        )
        adapter.addFragment(
            CombineTargetSearchFragment().setDeviceId(curDevDataId),
            resources.getString(R.string.Target_Search_Combine)
        )

        mBinding?.layoutTargetInput?.viewPager?.adapter = adapter

        // The tab mediator needs both views; attach fills the tabs from the adapter, so the
        // styling loop below sees every page's tab.
        mBinding?.layoutTargetInput?.viewPager?.let { viewPager ->
            mBinding?.layoutTargetInput?.tabLayout?.let { tabLayout ->
                TabLayoutMediator(
                    tabLayout,
                    viewPager
                ) { tab, position ->
                    tab.text = adapter.getPageTitle(position)
                }.attach()

                tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.common_button_high_text,null));

                //设置选中的页签，字体加粗
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        setTabTextTypeface(tab, Typeface.DEFAULT_BOLD)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        setTabTextTypeface(tab, Typeface.DEFAULT)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                        // No action needed for reselected tabs
                    }
                })

                // The selection listener only fires on later changes, so the first tab is bolded
                // here to match the initial page.
                for (i in 0 until tabLayout.tabCount) {
                    val tab = tabLayout.getTabAt(i)
                    if (i == 0) {
                        setTabTextTypeface(tab, Typeface.DEFAULT_BOLD)
                    } else {
                        setTabTextTypeface(tab, Typeface.DEFAULT)
                    }
                }
            }
        }

        mBinding?.layoutTargetInput?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Tracks the selected page so onActivityResult reaches its fragment; the cast
                // expects each page added above to be a BaseTargetSearchFragment.
                mCurFragment = adapter.fragments[position] as BaseTargetSearchFragment
            }
        })
    }

    /**
     * Applies the typeface to the first TextView child of the tab's view and stops there; a null
     * tab or a view without a TextView is left alone.
     */
    private fun setTabTextTypeface(tab: TabLayout.Tab?, typeface: Typeface) {
        tab?.view?.let { tabView ->
            for (i in 0 until tabView.childCount) {
                val child = tabView.getChildAt(i)
                if (child is TextView) {
                    child.typeface = typeface
                    break
                }
            }
        }
    }

    /**
     * The text tab starts selected; the voice support check then sets isAudioInputSupport once for
     * the activity's lifetime.
     */
    private fun initView() {

        initTextInputPage()

        initTargetInputPage()

        //进入后显示文字搜索页签
        mBinding?.rlTypeText?.let {
            it.isSelected = true
        }
        mBinding?.rlTypeTarget?.let {
            it.isSelected = false
        }

        mBinding?.tvTextSearch?.setTextColor(resources.getColor(R.color.common_button_high_text,null))
        mBinding?.tvTargetSearch?.setTextColor(resources.getColor(R.color.common_text_black,null))

        //如果系统没有语音识别接口，则隐藏语音输入图标
        val intent = Intent("android.speech.RecognitionService")
        val services = packageManager.queryIntentServices(intent, 0)

        // If Play services are not available, the predicate is true for every entry and the list
        // is emptied, turning voice input off. Example: two recognition services found but Play
        // services missing gives an empty list, so the mic is INVISIBLE.
        services.removeIf { !isGMSSupport(this) }

        if (services.isEmpty()) {
            isAudioInputSupport = false
            mBinding?.layoutTextInput?.ivAudioInput?.visibility = View.INVISIBLE
        } else {
            isAudioInputSupport = true
            mBinding?.layoutTextInput?.ivAudioInput?.visibility = View.VISIBLE
        }
    }

    fun isGMSSupport(context: Context): Boolean {
        // True only when GoogleApiAvailability reports SUCCESS for this context.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                com.google.android.gms.common.ConnectionResult.SUCCESS
    }

    fun setAudioInputVisibility(visibility: Int) {
        // Gate for every later mic icon change; without support the icon keeps the INVISIBLE state
        // set in initView.
        if (!isAudioInputSupport) {
            return
        }

        mBinding?.layoutTextInput?.ivAudioInput?.visibility = visibility
    }

    /**
     * Creates and wires the service only when none exists, then initializes it on every call.
     * Recording starts only from the initialize callback with code 0, and a NoPermission code
     * shows the settings dialog instead. Other codes are only logged, which leaves
     * isRecognitionEnd true.
     */
    private fun startSpeechRecognition() {
        if (speechRecognitionService == null) {
            speechRecognitionService = SpeechRecognitionService();
            speechRecognitionService?.setLogCallback { content ->
                    AppLogger.i(TAG, "log callback, content:$content");

            }

            // Each result replaces the whole input with the text of the last entry in words; an
            // empty list or an empty last text leaves the input unchanged. Example: words ending
            // in "red car" set the input to "red car".
            speechRecognitionService?.setResultCallback { result ->
                val words = result.words;
                if(!words.isNullOrEmpty()){
                    val lastItem = words.last();

                    if(lastItem.text.isNotEmpty()){
                        AppLogger.i(TAG,"result update, data:" + lastItem.text);
                        mBinding?.layoutTextInput?.etInput?.setText(lastItem.text);
                    }
                }
            }

            // Errors are toasted only when the last stop was not a cancel.
            speechRecognitionService?.setErrorCallback { code,msg ->
                AppLogger.i(TAG,"error code:" + code + " msg:" + msg + ", isSpeechStopByCancel:" + isSpeechStopByCancel);
                if(!isSpeechStopByCancel){
                    ToastUtil.show(resources.getString(R.string.Text_Search_No_Speech_Recognition_Result));
                }
            }

            speechRecognitionService?.setStatusCallback { status ->

                AppLogger.i(TAG,"status changed:" + status);
                // Either end status marks recognition over and restores the idle voice UI, which
                // also hides the recognizing overlay if a release already showed it.
                if(status === SpeechToTextStatus.DoneNoResult
                    || status === SpeechToTextStatus.Done){
                    isRecognitionEnd = true
                    stopSpeechInput(false)
                }
            }

            speechRecognitionService?.setSoundLevelCallback { power ->
                AppLogger.i(TAG,"sound lever changed, power:" + power);
            }
        }
        // Reset before initialize, so a cancel from an earlier session does not silence this
        // session's errors.
        isSpeechStopByCancel = false;
        speechRecognitionService?.initialize(applicationContext,this) { code,msg ->
                AppLogger.i(TAG,"initialize code:" + code + " msg:" + msg);
                if(code == 0){
                    isRecognitionEnd = false
                    //初始化成功之后启动录音
                    speechRecognitionService?.start { startCode,startMsg ->
                            AppLogger.i(TAG,"start code:" + startCode + " msg:" + startMsg);

                        }


                }else if(code == STTInitializeError.NoPermission.code){
                    showRequestMicroPhonePermissionDialog();
                }
            }
    }

    private fun showRequestMicroPhonePermissionDialog() {
        // Commit opens the app settings page; cancel does nothing, and recording stays unstarted.
        PermissionDialog(this)
            .setMessage(getString(R.string.Open_Microphone, AppInfo.getAppName()))
            .setListener(object : PermissionDialog.OnDialogListener{
                override fun onCommit() {
                    PermissionUtils.openSettings(this@AISearchInputActivity)
                }

                override fun onCancel() {
                }

            }).show()
    }

    /**
     * Restores the idle voice look, clears isAudioInputPressed so text changes count again, stops
     * the service and restores the hint. The final onEditTextClick switches to the text layout
     * when recognition left text in the input; otherwise the voice layout stays.
     */
    private fun stopSpeechInput(byCancel: Boolean) {
        isAudioInputPressed = false

        mBinding?.layoutTextInput?.clRecognizing?.visibility = View.GONE
        mBinding?.clMask?.visibility = View.GONE
        mBinding?.layoutTextInput?.clAudioInput?.background = resources.getDrawable(R.drawable.bg_ai_input_circle_gray_selector)
        mBinding?.layoutTextInput?.tvAudioInputHint?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.ivAudioWaveform?.visibility = View.GONE
        mBinding?.layoutTextInput?.ivAudioWaveform?.setImageResource(R.drawable.icon_audio_maveform_white)
        mBinding?.layoutTextInput?.ivKeyboard?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.visibility = View.INVISIBLE
        mBinding?.layoutTextInput?.tvTouchTip?.text = resources.getString(R.string.Text_Search_Touch_Down_Speak_Tips)

        stopSpeechRecognition(byCancel)
        //恢复输入框提示语
        mBinding?.layoutTextInput?.etInput?.hint = getString(R.string.Text_Search_PlaceHolder);
        //有输入文字时切换回文字输入状态
        onEditTextClick();
    }


    /**
     * Does nothing without a service. The cancel flag is set and the service released only inside
     * the stop callback, so a new press before that callback reuses the old instance.
     */
    private fun stopSpeechRecognition(byCancel: Boolean) {
        if(speechRecognitionService != null){
            speechRecognitionService?.stop { code,msg ->
                    isSpeechStopByCancel = byCancel;
                    AppLogger.i(TAG,"stop code:" + code + " msg:" + msg + ", byCancel:" + byCancel);
                    //置空，下次开始录音时重新初始化
                    speechRecognitionService = null;
                }
        }
    }

    /**
     * Order matters here: the binding comes before any view access, inject comes before initView
     * so the fragments get curDevDataId, and the filter reset and list loading come before the
     * listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAiSearchInputBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        ARouter.getInstance().inject(this)
        initView()
        //初始化搜索筛选条件
        initFilterData()
        //初始化历史纪录/推荐搜索
        initData()
        initListener();
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list on every return to the screen, so history changes made while away are
        // shown.
        initData()
    }

    override fun onDestroy() {
        // A recognition still running when the screen closes is stopped, silently as a cancel.
        stopSpeechRecognition(true)
        // Posts a BaseEvent of type 65646 to the dispatcher before the base teardown.
        EventDispatcher.getInstance().post(BaseEvent().setType(65646))
        super.onDestroy()
    }

    /**
     * On each touch-down, if a view that is not a container has focus (such as the input) and the
     * touch falls outside it, the keyboard is hidden and focus is cleared; the event is always
     * passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                val currentFocus = currentFocus
                if (currentFocus != null && currentFocus !is ViewGroup) {
                    if (!isTouchInside(currentFocus, ev)) {
                        hideKeyboard()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 判断触摸是否在指定View范围内
    fun isTouchInside(view: View, ev: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height

        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()

        return x in left..right && y in top..bottom
    }

    /**
     * 封装隐藏键盘的函数
     */
    fun hideKeyboard() {
        // Uses the focused view's window token, and does nothing when no view has focus. Clearing
        // focus also fires the input's focus listener, which hides the clear icon.
        val view = currentFocus
        if (view != null) {
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

            inputMethodManager.hideSoftInputFromWindow(
                view.windowToken,
                0
            )
            view.clearFocus()
        }
    }

    //隐藏或者展示用户协议
    private fun showOrHiddenUserAgreement() {
        // The agreement page is loaded into the web view only when it has not been accepted; the
        // statement's visibility follows the same stored flag.
        val hadAgreed = SPUtils.getBoolean("AISearchUserAgreementKey", false)
        if (!hadAgreed) {
            val url = WebUrlUtils.getAgreementUrl(this)
            mBinding?.includePrivacyStatement?.webview?.loadUrl(url)
            mBinding?.includePrivacyStatement?.webview?.setBackgroundColor(Color.TRANSPARENT)
        }
        mBinding?.includePrivacyStatement?.root?.visibility = if (hadAgreed) View.GONE else View.VISIBLE
    }

    /**
     * 显示搜索历史列表
     */
    private fun showSearchHistoryList(datas: List<SearchItemBean>) {
        // Resets the header to its non-edit state and builds a new history adapter in a two-column
        // grid; the passed list is given to the adapter as a MutableList.
        mBinding?.layoutTextInput?.ivDelete?.visibility = View.VISIBLE
        mBinding?.layoutTextInput?.tvSure?.visibility = View.GONE
        mBinding?.layoutTextInput?.tvClear?.visibility = View.GONE
        mBinding?.layoutTextInput?.tvListTitle?.text = resources.getString(R.string.Text_Search_History)
        historyAdapter = AISearchHistoryAdapter(this, datas as MutableList<SearchItemBean>)
        historyAdapter?.setClickListener(this)
        val layoutManager = GridLayoutManager(this@AISearchInputActivity, 2)
        mBinding?.layoutTextInput?.rvList?.layoutManager = layoutManager
        mBinding?.layoutTextInput?.rvList?.adapter = historyAdapter
    }

    /**
     * 显示推荐搜索列表
     */
    private fun showSearchRecommendationsList() {
        // Recommendations come from ConstData and are shown in the same two-column grid with every
        // edit control hidden.
        val datas = ConstData.getSearchRecommendationsList(this)
        mBinding?.layoutTextInput?.ivDelete?.visibility = View.GONE
        mBinding?.layoutTextInput?.tvSure?.visibility = View.GONE
        mBinding?.layoutTextInput?.tvClear?.visibility = View.GONE
        mBinding?.layoutTextInput?.tvListTitle?.text = resources.getString(R.string.Text_Search_Tips)
        recommendationsAdapter = AISearchRecommendationAdapter(this, datas)
        recommendationsAdapter?.setClickListener(this)
        val layoutManager = GridLayoutManager(this@AISearchInputActivity, 2)
        mBinding?.layoutTextInput?.rvList?.layoutManager = layoutManager
        mBinding?.layoutTextInput?.rvList?.adapter = recommendationsAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The attribute page is matched by its request code. Only the fragment of the currently
        // selected page is told.
        if (requestCode == EventAttributeConfig.getRequestCode()){
            mCurFragment?.onAttributeReturn()
        }
    }
}
