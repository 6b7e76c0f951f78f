/*
 * Builds each attribute page from a subclass's groups() table of string resources and values. That
 * table is turned once into AttributeType models held in mData. The views are plain widgets
 * rebuilt from mData by refreshData, so the model, not the check boxes, holds the choices and
 * outlives a recreated view. PeopleSearchFragment, CarSearchFragment and
 * NonMotoVehicleSearchFragment differ only in their tables.
 */
package com.beldevo.ai.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beldevo.configure.EventAttributeType
import com.beldevo.superliveplus.R

/**
 * A group of attribute choices under its title.
 */
class AttributeType(val title: String, val list: List<EventAttributeType>)

interface OnItemClickListener {
    fun onItemClick()
}

/**
 * A page of the attribute search: its attribute groups, each choice a check box; a tap toggles the
 * choice and tells [clickListener].
 */
abstract class AttributeSearchFragment : Fragment() {
    var clickListener: OnItemClickListener? = null
    /**
     * This is public and mutable: set or edit it, then call refreshData to redraw.
     */
    var mData: MutableList<AttributeType> = mutableListOf()
    private var groupLayout: LinearLayout? = null

    /** Each group's title and its choices' names and values. */
    protected abstract fun groups(): List<Pair<Int, List<Pair<Int, String>>>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // mData is built only when empty, so choices made before the view was destroyed, or set
        // from outside, survive onCreateView.
        if (mData.isEmpty()) {
            mData = groups().map { (title, choices) ->
                AttributeType(getString(title), choices.map { (name, value) -> EventAttributeType(itemName = getString(name), itemValue = value) })
            }.toMutableList()
        }
        // Rows are added to groupLayout, which the returned ScrollView wraps.
        groupLayout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        refreshData()
        return ScrollView(requireContext()).apply { addView(groupLayout) }
    }

    fun refreshData() {
        // Before onCreateView there is no layout, so nothing happens.
        val layout = groupLayout ?: return
        // Every call discards and recreates all the rows.
        layout.removeAllViews()
        mData.forEach { type ->
            layout.addView(TextView(layout.context).apply {
                text = type.title
                // These padding values are raw pixels, not dp.
                setPadding(32, 24, 32, 8)
            })
            type.list.forEach { item ->
                layout.addView(CheckBox(layout.context).apply {
                    text = item.itemName
                    isChecked = item.select
                    setOnClickListener {
                        // The CheckBox has already toggled when onClick runs, so isChecked is the
                        // new state.
                        item.select = isChecked
                        clickListener?.onItemClick()
                    }
                })
            }
        }
    }
}

class PeopleSearchFragment : AttributeSearchFragment() {
    override fun groups() = listOf(
        R.string.FaceFeature_Gender to listOf(R.string.AI_Attr_Male to "male", R.string.AI_Attr_Female to "female"),
        R.string.Face_Search_Up_Cloth to COLORS,
        R.string.Face_Search_Low_Cloth to COLORS,
        R.string.Text_Search_ACC to listOf(R.string.AI_Attr_Backpack to "backpack", R.string.AI_Attr_Hat to "hat"),
        R.string.Text_Search_Action to listOf(R.string.AI_Attr_Walk to "walk", R.string.AI_Attr_Run to "run")
    )
}

class CarSearchFragment : AttributeSearchFragment() {
    override fun groups() = listOf(
        R.string.Color to COLORS,
        R.string.Plate_Info_Vehicle_Type to listOf(R.string.AI_Attr_Sedan to "sedan", R.string.AI_Attr_Suv to "suv",
            R.string.AI_Attr_Truck to "truck"),
        R.string.Brand to listOf(R.string.AI_Attr_Brand_Domestic to "domestic", R.string.AI_Attr_Brand_Imported to "imported")
    )
}

class NonMotoVehicleSearchFragment : AttributeSearchFragment() {
    override fun groups() = listOf(
        R.string.Plate_Info_Vehicle_Type to listOf(R.string.AI_Attr_Bicycle to "bicycle",
            R.string.AI_Attr_Motorcycle to "motorcycle", R.string.AI_Attr_Tricycle to "tricycle")
    )
}

/**
 * This list is shared by the upper and lower cloth groups and the car colour group. Each use maps
 * to new EventAttributeType objects, so the choices of each group stay separate.
 */
private val COLORS = listOf(R.string.AI_Attr_White to "white", R.string.AI_Attr_Black to "black", R.string.AI_Attr_Red to "red")
