/*
 * Exposes VdoControlView in this package; the context must be non-null, and the setter only calls
 * the parent.
 */
package com.ralronia.aegis.ui.view

import android.content.Context
import android.util.AttributeSet
import app.ui.VdoControlView
import listener.VdoParamsGenerator

class VdoPlayerControlView(context: Context?, attrs: AttributeSet?) :
        VdoControlView(context!!, attrs, 0) {
    override fun setVdoParamsGenerator(vdoParamsGenerator: VdoParamsGenerator?) {
        super.setVdoParamsGenerator(vdoParamsGenerator)
    }
}
