package app.account

/**
 * What a tab button shows: its title key and the image assets left and right of the title, for
 * the selected and the unselected state. A null entry leaves that part as it is.
 */
data class TabData(
    val titleKey: String? = null,
    val leftIcon: String? = null,
    val rightIcon: String? = null,
    val selectedLeftIcon: String? = null,
    val selectedRightIcon: String? = null
)
