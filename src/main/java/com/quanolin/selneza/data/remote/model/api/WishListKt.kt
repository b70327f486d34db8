package com.quanolin.selneza.data.remote.model.api

/**
 * Every nullable WishList field falls back to 0, false or an empty string, so each input item
 * yields exactly one File.
 */
fun List<WishList>.toFileList(): List<File> = map {
    File(
        id = it.id ?: 0,
        materialName = it.materialName ?: "",
        link = it.link.orEmpty(),
        path = it.path.orEmpty(),
        image = it.image.orEmpty(),
        title = it.title.orEmpty(),
        type = it.type.orEmpty(),
        isPurchased = it.isPurchased ?: false,
        isFavourite = it.isFavourite ?: false,
        description = it.description.orEmpty(),
        department = it.department.orEmpty(),
        size = it.size ?: 0,
        contentName = it.contentName.orEmpty(),
        contentId = it.contentId ?: 0,
    )
}

/** The wish-list entry of a file, field for field the inverse of toFileList. */
fun File.toWishList(): WishList? = WishList(
    id = id,
    materialName = materialName,
    link = link,
    path = path,
    image = image,
    title = title,
    type = type,
    isPurchased = isPurchased,
    isFavourite = isFavourite,
    description = description,
    department = department,
    size = size,
    contentName = contentName,
    contentId = contentId,
)
