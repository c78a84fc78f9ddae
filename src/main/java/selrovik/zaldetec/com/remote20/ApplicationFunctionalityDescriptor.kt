/*
 * Holds one application's feature flags plus its profile identity, defaulting to off, empty text
 * and -1, so a descriptor built with no arguments enables nothing.
 */
package selrovik.zaldetec.com.remote20

/**
 * As a data class, descriptors with equal fields compare equal, and copy() can switch on single
 * flags.
 */
data class ApplicationFunctionalityDescriptor(
        val hasTeam: Boolean = false,
        val hasDealers: Boolean = false,
        val hasFriends: Boolean = false,
        val hasPromotions: Boolean = false,
        val hasNews: Boolean = false,
        val hasYoutubeVideo: Boolean = false,
        val hasArSupport: Boolean = false,
        val hasVoiceAssistant: Boolean = false,
        val hasWinterService: Boolean = false,
        val hasInfinitySupport: Boolean = false,
        val hasFleetsRemoteSupport: Boolean = false,
        val hasBorderCutSupport: Boolean = false,
        val hasLeaveWireSupport: Boolean = false,
        val hasCreditCardPaymentSupport: Boolean = false,
        val profileDir: String = "",
        val profileName: String = "",
        val profileVersion: Int = -1
)
