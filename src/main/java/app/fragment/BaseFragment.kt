package app.fragment

import androidx.fragment.app.Fragment

/** Base of the SDK's fragments. */
open class BaseFragment : Fragment()
