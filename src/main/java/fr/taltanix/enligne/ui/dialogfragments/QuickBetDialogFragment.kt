/*
 * Shows a popup from the popin_quickbet layout with a title, a message, an optional action button
 * and a close button, all labelled from the arguments that the newInstance overloads fill. The
 * action's behaviour is a lambda kept in a field and set through setAction after the instance is
 * created. Pressing the action dismisses the dialog and then runs the lambda. onCreateDialog drops
 * the window title, and onResume resizes the window on API 21 only.
 */
package fr.taltanix.enligne.ui.dialogfragments

import android.app.Dialog
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.views.BaseTextView

class QuickBetDialogFragment : DialogFragment() {

    companion object {

        const val TITLE = "title"
        const val CONTENT = "content"
        const val BUTTON_LABEL = "buttonLabel"
        const val CANCEL_LABEL = "cancelLabel"

        fun newInstance(title: String, content: String): QuickBetDialogFragment {
            return QuickBetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(CONTENT, content)
                }
            }
        }

        /**
         * Each overload stores only the keys it is given; a missing button label hides the action
         * button, and a missing cancel label falls back to the close string.
         */
        fun newInstance(title: String, content: String, buttonLabel: String): QuickBetDialogFragment {
            return QuickBetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(CONTENT, content)
                    putString(BUTTON_LABEL, buttonLabel)
                }
            }
        }

        fun newInstance(title: String, content: String, buttonLabel: String, cancelLabel: String): QuickBetDialogFragment {
            return QuickBetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(CONTENT, content)
                    putString(BUTTON_LABEL, buttonLabel)
                    putString(CANCEL_LABEL, cancelLabel)
                }
            }
        }
    }

    // State is deliberately not saved
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Defaults to a no-op, so pressing the action without a prior setAction only dismisses the
     * dialog. It is not kept in the arguments, so an instance rebuilt by the system starts again
     * with the no-op.
     */
    private var runnable: () -> Unit = {}

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popin_quickbet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_title).text = arguments?.getString(TITLE) ?: ""
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_text).text = arguments?.getString(CONTENT) ?: ""

        // isNullOrBlank treats a missing, empty or whitespace-only label the same way: the button
        // is removed from the layout.
        if (arguments?.getString(BUTTON_LABEL).isNullOrBlank())
            requireView().findViewById<BaseTextView>(R.id.popin_quickbet_action).visibility = View.GONE
        else {
            requireView().findViewById<BaseTextView>(R.id.popin_quickbet_action).text = arguments?.getString(BUTTON_LABEL)
                    ?: ""
            requireView().findViewById<BaseTextView>(R.id.popin_quickbet_action).setOnClickListener {
                dismiss()
                runnable()
            }
        }

        // Unlike the action button, the close button is always shown, labelled with R.string.close
        // when no cancel label was passed.
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_close).text = arguments?.getString(CANCEL_LABEL) ?: getString(R.string.close)
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here, before any content is set on the dialog, as requestFeature requires.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {

        // On API 21 the dialog window is sized explicitly: full display width, 280dp high
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

            val window = dialog!!.window

            val size = Point()

            window?.windowManager?.defaultDisplay?.getSize(size)

            // Converts 280dp to pixels; on a display with density 2.0 this gives 560.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, resources.displayMetrics)

            dialog!!.window?.setLayout(size.x, height.toInt())
        }

        super.onResume()
    }

    /**
     * Wraps a Java Runnable in a lambda so both overloads store the same function type.
     */
    fun setAction(runnable: Runnable) {
        this.runnable = {
            runnable.run()
        }
    }

    fun setAction(runnable: () -> Unit) {
        this.runnable = runnable
    }
}
