/*
 * Sealed set of states a profile update can report to a UI; only download progress and completion
 * carry data, and the other states are singletons.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.model

sealed class AmbrogioProfileUiStatus {

    object CheckingForUpdate : AmbrogioProfileUiStatus()

    class DownloadInProgress(val percentage: Int) : AmbrogioProfileUiStatus()

    object DatabaseCorrupted : AmbrogioProfileUiStatus()

    object UnsupportedProfile : AmbrogioProfileUiStatus()

    class Done(val releaseNoteUpdated: Boolean, val releaseNote: String) : AmbrogioProfileUiStatus()
}
