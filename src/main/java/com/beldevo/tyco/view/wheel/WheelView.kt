package com.beldevo.tyco.view.wheel

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A scrolling wheel picker; only its type is used (by WheelViewListener). */
open class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
