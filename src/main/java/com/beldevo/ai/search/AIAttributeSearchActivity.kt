/*
 * Builds an attribute search screen with three tabbed pages: people, cars and non-motor vehicles.
 * onCreate inflates the binding, puts the three fragments into a ViewPager2 with tabs, shows the
 * time and channel scope taken from the shared AISearchShareModel filter, and then wires the
 * listeners. Every fragment reports selection changes through one shared listener, which enables
 * the search button while the current page has any selected attribute. Entering a page clears that
 * page's selections, both in the fragment data and in the EventAttributeConfig lists. Pressing
 * search turns the current page's selections into value lists and a readable summary, converts
 * them to JSON with AIAttrSearchModel, and routes to the result list screen.
 */
package com.beldevo.ai.search

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.beldevo.ai.search.adapter.AttrViewPagerAdapter
import com.beldevo.ai.search.fragment.AttributeType
import com.beldevo.ai.search.fragment.CarSearchFragment
import com.beldevo.ai.search.fragment.NonMotoVehicleSearchFragment
import com.beldevo.ai.search.fragment.OnItemClickListener
import com.beldevo.ai.search.fragment.PeopleSearchFragment
import com.beldevo.ai.search.model.AIAttrSearchModel
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.ai.search.utils.ConstData
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivityAiAttributeSearchBinding
import unnamed.AppLogger
import unnamed.EventAttributeConfig
import unnamed.OptionDialog
import unnamed.ToastUtil

@Route(path = "/ai/AIAttributeSearchActivity")
class AIAttributeSearchActivity : BaseActivity() {

    private val TAG = "AIAttributeSearchActivity-->"

    private var mCarSearchFragment: CarSearchFragment? = null
    private var mNonMotoVehicleSearchFragment: NonMotoVehicleSearchFragment? = null
    private var mPeopleSearchFragment: PeopleSearchFragment? = null
    private var mBinding: ActivityAiAttributeSearchBinding? = null

    /**
     * These indices must match the order in which initStructuredSearchView adds the fragments:
     * people 0, car 1, non-motor 2.
     */
    private val INDEX_CAR_PAGE = 1
    private var INDEX_PEOPLE_PAGE = 0
    private val INDEX_NON_MOTOR_PAGE = 2

    /**
     * Starts at 0, the people page, so the first onPageSelected(0) returns early and does not
     * clear anything.
     */
    private var selectedPage = 0


    /**
     * All three fragments share this listener, so any tap re-evaluates the search button against
     * whichever page is current.
     */
    private val mItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick() {
            updateSearchEnable()
        }
    }

    /**
     * Appends the value of each selected item to dataList, turning a null value into an empty
     * string, and appends "title: names" to displayString. For example, with "Red" (value "1") and
     * "Blue" (value "2") selected under "Color", dataList gains "1" and "2" and the text gains
     * "Color: Red、Blue; ". A type with nothing selected adds nothing, not even a separator.
     */
    private fun extractData(
        type: AttributeType,
        dataList: MutableList<String>,
        displayString: StringBuilder,
        isEnd:Boolean = false
    ) {
        val nameList = mutableListOf<String>()
        val selectList = type.list.filter { it.select }
        if (selectList.isEmpty()) {
            return
        }
        selectList.forEach {
            dataList.add(it.itemValue ?: "")
            nameList.add(it.itemName)
        }
        displayString.append(type.title)
        displayString.append(": ")
        displayString.append(nameList.joinToString("、"))
        // isEnd leaves off the "; " separator; callers pass true only for their last category.
        if(!isEnd){
            displayString.append("; ")
        }
    }

    private fun initChannelScope(){
        val channelScopeText = AISearchShareModel.getChannelFilterText(this)
        mBinding?.tvChannelScope?.text = getString(R.string.Text_Search_Range_Expression, channelScopeText)
    }

    /**
     * The order of the addFragment calls fixes the page positions that the INDEX_ constants and
     * selectedPage rely on.
     */
    private fun initStructuredSearchView() {
        mPeopleSearchFragment = PeopleSearchFragment()
        mCarSearchFragment = CarSearchFragment()
        mNonMotoVehicleSearchFragment = NonMotoVehicleSearchFragment()
        mPeopleSearchFragment?.clickListener = mItemClickListener
        mCarSearchFragment?.clickListener = mItemClickListener
        mNonMotoVehicleSearchFragment?.clickListener = mItemClickListener
        val viewPagerAdapter = AttrViewPagerAdapter(this)
        // The fragments were assigned just above, so the non-null assertions hold here.
        viewPagerAdapter.addFragment(mPeopleSearchFragment!!, getString(R.string.Face_Person))
        viewPagerAdapter.addFragment(mCarSearchFragment!!, getString(R.string.Text_Search_Vehicle))
        viewPagerAdapter.addFragment(mNonMotoVehicleSearchFragment!!, getString(R.string.Text_Search_Non_Vehicle))
        mBinding?.includePeopleCarSearch?.viewPager?.adapter = viewPagerAdapter
        val viewPager2 = mBinding?.includePeopleCarSearch?.viewPager
        val tabLayout = mBinding?.includePeopleCarSearch?.tabLayout
        // The mediator takes each tab's label from the adapter's page title at the same position.
        if (viewPager2 != null && tabLayout != null) {
            TabLayoutMediator(
                tabLayout,
                viewPager2
            ) { tab: TabLayout.Tab, position: Int ->
                tab.text = viewPagerAdapter.getPageTitle(position)
            }.attach()
        }
    }

    fun initData() {

    }

    /**
     * The last entry of the time scope list stands for a custom range and is shown with the custom
     * label. For example, with four entries, index 3 shows the custom label and index 1 shows
     * timeScopeList[1].
     */
    internal fun initTimeScope() {
        val timeScopeList = ConstData.getTimeScopeList(this)
        val index = AISearchShareModel.aiSearchFilterBean.timeCheckIndex
        mBinding?.tvTimeScope?.text = getString(R.string.Text_Search_Time_Expression ,if (index == timeScopeList.size - 1) {
            getString(R.string.Text_Search_Filter_Time_Scope_Custom)
        } else {
            timeScopeList[index]
        })
    }

    /**
     * Returns true as soon as the type has at least one selected item.
     */
    private fun isTypeDataSelect(type: AttributeType):Boolean{
        val selectList = type.list.filter { it.select }
        if(selectList.isEmpty()){
            return false
        }
        return true
    }


    /**
     * Passes the query JSON and the summary text to the list screen, with enter type 1 and the
     * skipInterceptor flag set.
     */
    private fun jump2ListActivity(jsonString: String, displayString: String) {
        ARouter.getInstance().build("/ai/AISearchListActivity")
            .withBoolean("skipInterceptor", true)
            .withString("AISearchKey", jsonString)
            .withString("AISearchDisplayString", displayString)
            .withInt("AISearchResultEnterType", 1)
            .navigation(this)
    }

    /**
     * Only the vehicle-type category is read for this page, so it is also the last and only part
     * of the summary, such as "(label)type: a、b".
     */
    private fun searchNonMotor() {
        val categoryList = mutableListOf<String>()

        val builderString = StringBuilder()
        builderString.append("(")
        builderString.append(getString(R.string.Face_Moto))
        builderString.append(")")
        mNonMotoVehicleSearchFragment?.mData?.forEach {
            // Categories are matched by their localized title, so the fragment's data must use
            // these same string resources or it is skipped.
            if (it.title == getString(R.string.Plate_Info_Vehicle_Type)) {
                extractData(it ,categoryList, builderString, true)
            }
        }
        val jsonStr = AIAttrSearchModel.nonMotoFeatureTransform(categoryList)
        AppLogger.d(TAG, "nonMotoFeatureTransform, text = $jsonStr displayString: $builderString")
        // Nothing happens when the transform returns null. Otherwise the screen navigates.
        if (jsonStr != null) {
            jump2ListActivity(jsonStr, builderString.toString())
        }
    }
    /**
     * Collects five categories into separate lists, which are passed to peopleFeatureTransform in
     * a fixed order: gender, upper clothes, lower clothes, accessories, action.
     */
    private fun searchPeople() {
        val genderList = mutableListOf<String>()
        val upClothesList = mutableListOf<String>()
        val lowClothesList = mutableListOf<String>()
        val bagList = mutableListOf<String>()
        val actionList = mutableListOf<String>()
        val builderString = StringBuilder()
        builderString.append("(")
        builderString.append(getString(R.string.Face_Person))
        builderString.append(")")
        mPeopleSearchFragment?.mData?.forEach {
            // Titles that match none of these branches are ignored. Action is treated as the last
            // category and gets no trailing separator.
            when(it.title){
                getString(R.string.FaceFeature_Gender) ->{
                    extractData(it ,genderList, builderString)
                }
                getString(R.string.Face_Search_Up_Cloth)-> {
                    extractData(it, upClothesList, builderString)
                }
                getString(R.string.Face_Search_Low_Cloth)-> {
                    extractData(it, lowClothesList, builderString)
                }
                getString(R.string.Text_Search_ACC)-> {
                    extractData(it, bagList, builderString)
                }
                getString(R.string.Text_Search_Action)-> {
                    extractData(it, actionList, builderString, true)
                }
            }
        }
        val jsonStr = AIAttrSearchModel.peopleFeatureTransform(
            genderList, upClothesList, lowClothesList, bagList, actionList)
        AppLogger.d(TAG, "peopleFeatureTransform, text = $jsonStr displayString: $builderString")
        if (jsonStr != null) {
            jump2ListActivity(jsonStr, builderString.toString())
        }
    }

    /**
     * Reads color, vehicle type and brand from the car page, with brand as the last part of the
     * summary.
     */
    private fun searchVehicle() {
        val colorList = mutableListOf<String>()
        val categoryList = mutableListOf<String>()
        val brandList = mutableListOf<String>()

        val builderString = StringBuilder()
        builderString.append("(")
        builderString.append(getString(R.string.Text_Search_Vehicle))
        builderString.append(")")
        mCarSearchFragment?.mData?.forEach {
            when(it.title){
                getString(R.string.Color)->{
                    extractData(it, colorList, builderString)
                }
                getString(R.string.Plate_Info_Vehicle_Type) -> {
                    extractData(it, categoryList ,builderString)
                }
                getString(R.string.Brand) -> {
                    extractData(it, brandList ,builderString ,true)
                }
            }
        }
        // The argument order must stay color, category, brand to match vehicleFeatureTransform's
        // parameters.
        val jsonStr = AIAttrSearchModel.vehicleFeatureTransform(colorList, categoryList, brandList)
        AppLogger.d(TAG, "vehicleFeatureTransform, text = $jsonStr displayString: $builderString")
        if (jsonStr != null) {
            jump2ListActivity(jsonStr, builderString.toString())
        }
    }

 
    /**
     * Shows the time presets with the current index preselected.
     */
    private fun showTimeScopeDialog() {
        val timeScopeList = ConstData.getTimeScopeList(this)
        val dialog = OptionDialog(this)
            .title(getString(R.string.Text_Search_Filter_Time_Scope))
            .items(timeScopeList)
            .selected(AISearchShareModel.aiSearchFilterBean.timeCheckIndex)
            .listener(object : OptionDialog.OnSelectListener {
                @SuppressLint("SetTextI18n")
                override fun onSelect(item: String, position: Int) {
                    // Choosing the last, custom option opens the time selection screen and leaves
                    // the stored index unchanged here. onResume refreshes the label when this
                    // screen returns.
                    if (position == timeScopeList.size - 1) {
                        ARouter.getInstance().build("/ai/AISearchTimeSelectActivity")
                            .withBoolean("skipInterceptor", true)
                            .withInt(
                                "AISearchFilterEnterType",
                                3
                            )
                            .navigation(this@AIAttributeSearchActivity)
                    } else {
                        // Stores the index first, because initTimeScope reads it, and then
                        // recomputes the start and end times for that preset.
                        AISearchShareModel.aiSearchFilterBean.timeCheckIndex = position
                        initTimeScope()
                        updateSearchFilterTime(position)
                    }
                }
            })
        dialog.show()
    }

    /**
     * Enables search only while the page in selectedPage has at least one selected item.
     */
    private fun updateSearchEnable() {
        var pageCurrentData :MutableList<AttributeType>? = null
        when (selectedPage) {
            INDEX_PEOPLE_PAGE -> {
                pageCurrentData = mPeopleSearchFragment?.mData
            }
            INDEX_CAR_PAGE -> {
                pageCurrentData = mCarSearchFragment?.mData
            }
            INDEX_NON_MOTOR_PAGE -> {
                pageCurrentData = mNonMotoVehicleSearchFragment?.mData
            }
        }
        // If the fragment or its data is null, the button is disabled.
        val hasSelectedData = pageCurrentData?.any { isTypeDataSelect(it) }?:false
        mBinding?.tvSearch?.isEnabled = hasSelectedData
    }

    @SuppressLint("SetTextI18n")
    internal fun updateSearchFilterTime(pos: Int) {
        AISearchShareModel.aiSearchFilterBean.startTime =
            ConstData.getDayOffsetStartTimeByPosition(pos)
        AISearchShareModel.aiSearchFilterBean.endTime =
            ConstData.getDayOffsetEndTimeByPosition(pos)
    }


    fun initListener() {

        mBinding?.titleView?.setOnBackClickListener { finish() }

        mBinding?.rlTimeScope?.setOnClickListener {
            showTimeScopeDialog()
        }

        mBinding?.rlChannelScope?.setOnClickListener {
            ARouter.getInstance().build("/ai/AISearchDeviceFilterActivity")
                .withBoolean("skipInterceptor", true)
                .withInt(
                    "AISearchFilterEnterType",
                    3)
                .navigation(this)
        }

        // Switching pages discards the selections on the page being entered, so a search never
        // mixes old choices with new ones.
        mBinding?.includePeopleCarSearch?.viewPager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Repeated callbacks for the current page, including the initial one for page 0,
                // must not wipe its selections.
                if(selectedPage == position){
                    return
                }
                if(position == INDEX_PEOPLE_PAGE){
                    mPeopleSearchFragment?.mData?.forEach {
                        it.list.forEach {
                            it.select = false
                        }
                    }
                    // The shared people list in EventAttributeConfig is cleared too, then the
                    // fragment refreshes to show the cleared state.
                    EventAttributeConfig.getPeopleTypeList().forEach {
                        it.select = false
                    }
                    mPeopleSearchFragment?.refreshData()
                }else if(position == INDEX_CAR_PAGE){
                    mCarSearchFragment?.mData?.forEach {
                        it.list.forEach {
                            it.select = false
                        }
                    }
                    EventAttributeConfig.getCarList().forEach {
                        it.select = false
                    }
                    // The brand position is reset to 0 along with the car selections.
                    EventAttributeConfig.setCarBrandPosition(0)
                    mCarSearchFragment?.refreshData()
                } else if(position == INDEX_NON_MOTOR_PAGE){
                    mNonMotoVehicleSearchFragment?.mData?.forEach {
                        it.list.forEach {
                            it.select = false
                        }
                    }
                    EventAttributeConfig.getMotorList().forEach {
                        it.select = false
                    }
                    mNonMotoVehicleSearchFragment?.refreshData()
                }
                AppLogger.d(TAG, "onPageSelected: $position")
                // selectedPage must be updated before updateSearchEnable, which reads it to pick
                // the page's data.
                selectedPage = position
                updateSearchEnable()
            }
        })

        mBinding?.tvSearch?.setOnClickListener {
            // Search is blocked with a toast when the shared filter reports no available channel.
            if(!AISearchShareModel.isChannelAvailable()){
                ToastUtil.show(R.string.Text_Search_No_Support_Device_Tips)
                return@setOnClickListener
            }
            // Dispatches on the current page. Each search method navigates only if its JSON
            // transform succeeds.
            when (selectedPage) {
                INDEX_PEOPLE_PAGE -> {
                    searchPeople()
                }

                INDEX_CAR_PAGE -> {
                    searchVehicle()
                }
                INDEX_NON_MOTOR_PAGE ->
                    searchNonMotor()
            }
        }
    }


    /**
     * The fragments must be created before updateSearchEnable reads their data.
     */
    fun initView() {
        initStructuredSearchView()
        initTimeScope()
        initChannelScope()
        updateSearchEnable()
    }


    /**
     * The binding must be inflated before initView and initListener, since both reach views
     * through mBinding. The listeners are registered after the adapter is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAiAttributeSearchBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        ARouter.getInstance().inject(this)
        initView()

        initData()

        initListener()
    }

    /**
     * Re-reads the time and channel scope on every resume, so values changed in the time or device
     * filter screens are shown on return.
     */
    override fun onResume() {
        super.onResume()
        initTimeScope()
        initChannelScope()
    }
}
