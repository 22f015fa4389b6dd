/*
 * Ends the whole process with status 0 whenever a Volley request it handles reports an error.
 */
package com.lorvevia.m3456.ui.land

import com.android.volley.Response
import com.android.volley.VolleyError

object ExitListenerAudio : Response.ErrorListener {
    override fun onErrorResponse(errorV: VolleyError?) {
        System.exit(0)
    }
}
