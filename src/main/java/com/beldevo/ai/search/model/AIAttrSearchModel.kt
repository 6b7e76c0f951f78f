/*
 * Builds the attribute search's JSON query: each public method pairs its target kind with its
 * lists under fixed attribute names, and transform keeps only the lists that hold choices.
 */
package com.beldevo.ai.search.model

import unnamed.JsonUtils

/**
 * The attribute search's query: {"target": kind, "attributes": {name: [values]}} with the attributes
 * that have choices, or null when none has.
 */
object AIAttrSearchModel {
    fun peopleFeatureTransform(gender: List<String>, upClothes: List<String>, lowClothes: List<String>,
                               bag: List<String>, action: List<String>): String? =
        transform("person", mapOf("gender" to gender, "upperColor" to upClothes, "lowerColor" to lowClothes,
            "accessory" to bag, "action" to action))

    fun vehicleFeatureTransform(color: List<String>, category: List<String>, brand: List<String>): String? =
        transform("car", mapOf("color" to color, "type" to category, "brand" to brand))

    fun nonMotoFeatureTransform(category: List<String>): String? = transform("motor", mapOf("type" to category))

    private fun transform(target: String, attributes: Map<String, List<String>>): String? {
        // Filters out empty lists so unchosen attributes are left out of the query; for example,
        // gender ["male"] with every other list empty sends only gender.
        val chosen = attributes.filterValues { it.isNotEmpty() }
        // Null, not an empty query, when nothing was chosen.
        return if (chosen.isEmpty()) null else JsonUtils.toJson(mapOf("target" to target, "attributes" to chosen))
    }
}
