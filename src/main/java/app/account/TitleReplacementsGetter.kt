package app.account

/**
 * The replacements of the title set by setSubPageTitle, for every tab of a SubPageTabLayout.
 */
class TitleReplacementsGetter(titleKey: String, private val replacements: Array<out Pair<String, String>>) : (Int) -> Map<String, String>? {
    override fun invoke(position: Int): Map<String, String>? = replacements.toMap()
}
