package com.sellerex.id

import java.text.Collator
import java.util.Locale

/**
 * What the game tells the SDK: where its servers are (apiUrl for accounts and settings,
 * socialApiUrl for profiles and friends, assetsUrl for texts and images), which game and
 * environment ("prod" or another) it is, the player's language (a language tag such as "en" or
 * "pt-BR") and region, the Google Analytics tracking id, the game account's token and nickname, and
 * whether the social features and sound effects are on.
 */
class IdConfiguration(
    val apiUrl: String = "",
    val socialApiUrl: String = "",
    val assetsUrl: String = "",
    val game: String = "",
    val environment: String = "prod",
    val language: String = "en",
    val playerRegion: String? = null,
    val gaTrackingId: String = "",
    val gameAccountToken: String = "",
    val gameAccountNickname: String = "",
    val socialFeatureEnabled: Boolean = true,
    val sfxEnabled: Boolean = true,
) {
    val locale: Locale
        get() = Locale.forLanguageTag(language)

    /** Sorts names in the player's language. */
    val collator: Collator
        get() = Collator.getInstance(locale)

    val hasGameAccountToken: Boolean by lazy(HasGameAccountToken(this))

    val isProdEnvironment: Boolean by lazy(IsProdEnvironment(this))

    val isRTL: Boolean by lazy(IsRtlLocale(this))

    companion object {
        /** Used while the game gives no configuration. */
        @JvmField
        val DEFAULT = IdConfiguration()

        val instance: IdConfiguration
            get() = DEFAULT
    }
}
