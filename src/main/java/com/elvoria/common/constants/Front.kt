package com.elvoria.common.constants

/**
 * Whether the app was in the foreground or the background, as the online log records it.
 */
enum class Front(val frontKey: Int) {
    /**
     * frontKey is the logged value: 1 foreground, 0 background.
     */
    Front(1),
    Backstage(0)
}
