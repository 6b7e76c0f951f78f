package com.beldevo.ai.search.bean.req

/**
 * A picture (Base64) whose targets or features are asked of the AI search service.
 */
class ExtractImgInfoReq(var image: String = "")
