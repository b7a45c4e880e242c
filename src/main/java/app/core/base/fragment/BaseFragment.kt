/*
 * Inflates the subclass's layout as the fragment's view without attaching it to the container. It
 * exposes that view and the host activity through accessors that throw when either is absent.
 */
package app.core.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment whose view is the layout getLayoutId names.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    fun getContentView(): View = requireView()

    val lifecycleActivity: FragmentActivity get() = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)
}
