/*
 * The few helpers MainActivity imports from this package that ViewUtils.kt does not provide in the
 * same form (the others are imported from app.* under their MainActivity names).
 */
package idsdk.internal.core

import android.content.res.Resources
import app.isSortOfATablet as isTabletResources
import app.isLandscape as isLandscapeResources

/** ViewUtils' isLandscape() as a property. */
val Resources.isLandscape: Boolean
    get() = isLandscapeResources()

/** ViewUtils' isSortOfATablet() as a property. */
val Resources.isSortOfATablet: Boolean
    get() = isTabletResources()

/** In landscape the panel takes the whole window height, so it has no top offset. */
val Resources.isPanelFullHeight: Boolean
    get() = isLandscapeResources()

/** A new list: the receiver's elements, then element. */
fun <T> List<T>.withAppended(element: T): ArrayList<T> = ArrayList<T>(size + 1).apply {
    addAll(this@withAppended)
    add(element)
}
