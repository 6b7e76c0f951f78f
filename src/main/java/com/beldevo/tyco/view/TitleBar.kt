package com.beldevo.tyco.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.beldevo.tyco.R

/** The panel screens' title bar: a title between a left (back) and a right (add) button. */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val left: View
    private val right: View
    private val title: TextView

    init {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.tyco_title_bar, this, true)
        left = findViewById<View>(R.id.btn_tyco_title_left)!!
        right = findViewById<View>(R.id.btn_tyco_title_right)!!
        title = findViewById<TextView>(R.id.tv_tyco_title)!!
    }

    fun setOnLeftClickListener(listener: (View) -> Unit): TitleBar = apply { left.setOnClickListener(listener) }

    fun setOnRightClickListener(listener: (View) -> Unit): TitleBar = apply { right.setOnClickListener(listener) }

    /** Each side shows if its icon or its text is asked for: (left icon, left text, right icon, right text). */
    fun showButtons(leftIcon: Boolean, leftText: Boolean, rightIcon: Boolean, rightText: Boolean): TitleBar = apply {
        left.visibility = if (leftIcon || leftText) View.VISIBLE else View.INVISIBLE
        right.visibility = if (rightIcon || rightText) View.VISIBLE else View.INVISIBLE
    }

    fun setTitleText(text: String) {
        title.text = text
    }
}
