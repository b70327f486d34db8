package app.legal.ui2

import app.remote.FallbackRepository
import app.selneza.base.BaseViewModel

/** A material's contents and their activation by serial (route MaterialRoot). */
class ContentListViewModel(val api: FallbackRepository) : BaseViewModel(api)
