package com.beldevo.ai.search.bean.rsp

import android.graphics.Rect

/**
 * The targets the AI search service found in a picture of [width] x [height] pixels.
 */
class AIPicDetectResponse(
    var width: Int = 0,
    var height: Int = 0,
    var targetList: ArrayList<TargetItem>? = null
)

/**
 * A found target: its box in the picture's pixels ([left, top, right, bottom]), the same box on the
 * shown picture, and the file its crop was saved to.
 */
class TargetItem(var rect: List<Int>? = null) {
    var viewRect: Rect? = null
    var rectImagePath: String? = null
}
