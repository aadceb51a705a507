/*
 * Shows a modal error popup from the popin_error layout, with title and message taken from the
 * arguments bundle that newInstance fills. onCreateView only inflates the layout. onViewCreated
 * then fills in the texts and wires the close view, so callers should create the fragment through
 * newInstance.
 */
package fr.taltanix.enligne.ui.dialogfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.views.BaseTextView

class ErrorDialogFragment : DialogFragment() {

    companion object {
        private const val TITLE = "title"
        private const val CONTENT = "content"

        fun newInstance(title: String, content: String): ErrorDialogFragment {
            return ErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(CONTENT, content)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popin_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and taps outside the dialog do not dismiss it; only the close view does.
        isCancelable = false

        requireView().findViewById<BaseTextView>(R.id.popin_error_close).setOnClickListener {

            dismiss()
        }

        // If an argument is absent, the layout's own text stays in place.
        arguments?.getString(CONTENT)?.let {
            requireView().findViewById<BaseTextView>(R.id.popin_error_text).text = it
        }

        arguments?.getString(TITLE)?.let {
            requireView().findViewById<BaseTextView>(R.id.popin_error_title).text = it
        }
    }
}
