package app.model

/**
 * The own profile as one value, for the profile store.
 */
data class ProfileItem(@JvmField val profile: OwnProfile)
