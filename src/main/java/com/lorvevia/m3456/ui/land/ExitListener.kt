package com.lorvevia.m3456.ui.land

import com.a.a.b.f
import com.a.a.j

/**
 * On upload error the process ends at once, and the cached play reports are not cleared.
 */
object ExitListener : j.a_2 {
    override fun a(errorV: f?) {
        System.exit(0)
    }
}
