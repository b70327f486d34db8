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

/**
 * The wish-list entry of a file, field for field the inverse of toFileList: an empty text stands
 * for a missing one, so an entry listed by the server equals the entry made from its file.
 */
fun File.toWishList(): WishList? = WishList(
    id = id,
    materialName = materialName.ifEmpty { null },
    link = link.ifEmpty { null },
    path = path.ifEmpty { null },
    image = image.ifEmpty { null },
    title = title.ifEmpty { null },
    type = type.ifEmpty { null },
    isPurchased = isPurchased,
    isFavourite = isFavourite,
    description = description.ifEmpty { null },
    department = department.ifEmpty { null },
    size = size,
    contentName = contentName.ifEmpty { null },
    contentId = contentId,
)
