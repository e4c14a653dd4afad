package app.account

/**
 * The title key of every tab of a SubPageTabLayout that shows one sub page title (setSubPageTitle).
 * The replacements go with it through TitleReplacementsGetter.
 */
class TitleKeyGetter(private val titleKey: String, replacements: Array<out Pair<String, String>>) : (Int) -> String? {
    override fun invoke(position: Int): String? = titleKey
}
