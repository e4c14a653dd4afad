package idsdk.internal.core.ui

/**
 * Told by MainActivity when the remote configuration changes (maintenance or social features
 * switched). MainActivity holds listeners weakly: keep a reference while listening.
 */
class ConfigListener(private val onChange: () -> Any?) {
    fun onConfigChanged() {
        onChange()
    }
}
