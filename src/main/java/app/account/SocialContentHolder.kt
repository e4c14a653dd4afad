package app.account

/**
 * A back-stack entry that knows whether its screen shows the social (friends) content.
 */
interface SocialContentHolder {
    val socialContent: Boolean
}
