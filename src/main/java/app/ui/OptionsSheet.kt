/*
 * Bottom sheet that lists selectable options taken from its arguments and reports the choice
 * through listener. onCreateView inflates and checks the layout. onViewCreated then reads
 * view_type, args and the serialized list into fields and hands them to SheetAdapter. The adapter
 * reads viewType and args back from this sheet while binding rows. The sheet opens fully expanded,
 * and onDestroyView drops the binding, adapter and listener so they do not outlive the view.
 */
package app.ui

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DialogBinding
import app.vdo.player.DialogShowListener
import app.storage.SelectionCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralronia.aegis.R
import java.util.ArrayList

class OptionsSheet : BottomSheetDialogFragment() {

    var binding: DialogBinding? = null
    var recyclerView: RecyclerView? = null
    /**
     * Receives the chosen item; SheetHolder invokes it on click and the sheet clears it when its
     * view is destroyed.
     */
    var listener: SelectionCallback? = null
    /**
     * Chooses how SheetAdapter renders each row, and is passed back with every selection.
     */
    var viewType: Int? = null
    /**
     * Index, as a string, of the currently chosen item; SheetAdapter parses it with toInt to mark
     * that row.
     */
    var args: String? = null
    var items: ArrayList<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.vdo_fragment_bottomsheet_dialog, container, false)
        // The layout must contain the list before it is bound
        val listId = R.id.list
        // Fails early with the resource name if the layout lacks the list, rather than later in
        // onViewCreated.
        if ((androidx.viewbinding.ViewBindings.findChildViewById<View>(view, listId) as RecyclerView?) == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(listId))
        }
        binding = DialogBinding(view as LinearLayout)

        val layoutDirection = requireActivity().window.decorView.layoutDirection
        binding!!.root.setBackgroundResource(R.drawable.vdo_rounded_dialog)
        binding!!.root.layoutDirection = layoutDirection
        return binding!!.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (recyclerView != null) {
            // Detaching the adapter drops the RecyclerView's hold on SheetAdapter, which itself
            // references this sheet.
            recyclerView?.adapter = null
        }
        recyclerView = null
        listener = null
    }


    override fun onStart() {
        super.onStart()
        val parent = requireView().parent as View
        val behaviour = BottomSheetBehavior.from(parent)
        // Done in onStart because the sheet's parent container exists only once the dialog is
        // shown; skipCollapsed makes dragging down dismiss instead of stopping half-open.
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        behaviour.skipCollapsed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewType = arguments?.getInt("view_type")
        args = arguments?.getString("args")
        // The cast throws if the list argument is absent, so every caller must supply one.
        items = arguments?.getSerializable("list") as ArrayList<*>
        recyclerView = view.findViewById(R.id.list)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(context)
        }
        if (recyclerView != null) {
            recyclerView!!.adapter = SheetAdapter(this, items)
        }
    }

    override fun getTheme(): Int {
        return R.style.NoBackgroundDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.getBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only in landscape is a DialogShowListener attached, given this sheet and mode 1.
            bottomSheetDialog.setOnShowListener(DialogShowListener(this, 1))
        }
        return bottomSheetDialog
    }


}
