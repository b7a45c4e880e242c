package app.clean.main.home.fragment

import androidx.fragment.app.Fragment

/**
 * The battery tab; the main screen names it but does not show it.
 */
class BatteryFragment : Fragment()
