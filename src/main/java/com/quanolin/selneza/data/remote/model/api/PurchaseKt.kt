/*
 * Converts purchases into Content items with a progress percentage, worked out from chapter sets
 * stored in shared preferences.
 */
@file:JvmName("PurchaseKt")

package com.quanolin.selneza.data.remote.model.api

import preferences.SharedPrefUtils

/**
 * A null receiver yields an empty list. Otherwise one Content is built for each purchase, in the
 * same order.
 */
fun List<Purchase>?.toContentsList(sharedPrefUtils: SharedPrefUtils): List<Content> {
    val result = mutableListOf<Content>()
    this?.let { data ->
        for (model in data) {
            // The key is built from contentId, so a null contentId gives the key
            // contentProgress_null.
            val chaptersSeen =
                sharedPrefUtils.preferences.getStringSet("contentProgress_${model.contentId}", emptySet()) ?: emptySet()
            val size = chaptersSeen.size
            var percent = 0
            val listCount = model.listCount
            // The listCount > 0 guard avoids division by zero. Integer division truncates, so 2
            // seen of 3 gives 66, and nothing caps the result at 100.
            if (listCount != null && listCount > 0) {
                percent = size * 100 / listCount
            }
            result.add(
                Content(
                    contentId = model.contentId,
                    contentName = model.contentName,
                    materialId = model.materialId,
                    materialName = model.materialName,
                    contentImage = model.contentImage,
                    contentType = model.contentType,
                    department = model.department,
                    listCount = model.listCount,
                    progressPercent = percent
                )
            )
        }
    }
    return result
}
