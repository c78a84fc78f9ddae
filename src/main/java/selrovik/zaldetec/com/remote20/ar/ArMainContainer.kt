/*
 * Hosts the AR screen: it registers the feature's Koin module, binds the layout to ArViewModel and
 * starts the child ArVideoFragment. The view model drives the UI through two LiveData streams:
 * loading shows or hides the help bottom sheet, and errorMessages raises a blocking dialog that
 * leaves the screen. In the other direction, the three sliders feed the view model through
 * updateX, updateY and updateZ.
 */
package selrovik.zaldetec.com.remote20.ar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaldetec.valdalor.commons.lifecycle.EventObserver

import org.koin.androidx.viewmodel.ext.android.viewModel

import selrovik.zaldetec.com.remote20.ar.databinding.ArMainContainerLayoutBinding

class ArMainContainer : Fragment() {

    private val viewmodel: ArViewModel by viewModel()
    lateinit var viewDataBinding: ArMainContainerLayoutBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before viewmodel is first read in onCreateView, because the lazy viewModel()
        // lookup needs ar_module registered.
        injectFeatures()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewDataBinding = ArMainContainerLayoutBinding.inflate(inflater, container, false).apply {
            viewModel = viewmodel
            // Lets the bound layout observe LiveData only while the view exists.
            lifecycleOwner = viewLifecycleOwner
        }

        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetBehavior = BottomSheetBehavior.from(viewDataBinding.help)

        viewmodel.errorMessages.observe(viewLifecycleOwner, EventObserver { showError(it) })

        // Expanded while loading is true, hidden once it turns false.
        viewmodel.loading.observe(viewLifecycleOwner,
            {
                bottomSheetBehavior.state = if (it) {
                    BottomSheetBehavior.STATE_EXPANDED
                } else {
                    BottomSheetBehavior.STATE_HIDDEN
                }
            })

        // A missing child yields null, so start is skipped.
        val fragment =
            childFragmentManager.findFragmentById(R.id.ar_fragment) as ArVideoFragment?
        fragment?.start()

        viewDataBinding.xValue.addOnChangeListener { _, value, _ ->
            viewmodel.updateX(value)
        }
        viewDataBinding.yValue.addOnChangeListener { _, value, _ ->
            viewmodel.updateY(value)
        }

        viewDataBinding.zValue.addOnChangeListener { _, value, _ ->
            viewmodel.updateZ(value)
        }
    }

    /**
     * Not cancelable, so OK is the only way out; it dismisses the dialog and leaves this screen.
     */
    private fun showError(message: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.error)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { di, _ ->
                di.dismiss()
                findNavController().popBackStack()
                findNavController().navigateUp()
            }
            .show()
    }
}
