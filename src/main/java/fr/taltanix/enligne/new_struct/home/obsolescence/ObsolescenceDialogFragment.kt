/*
 * Shows a dialog anchored to the bottom of the screen that the user cannot cancel. Its title,
 * message and button text are filled in by the obsolescence presenter taken from the DI config.
 * The view is inflated in onCreateView, and the presenter is bound in onViewCreated. Only after
 * that may show run, because it reads the fragment's view with a non-null assertion.
 */
package fr.taltanix.enligne.new_struct.home.obsolescence

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.views.BaseTextView

class ObsolescenceDialogFragment() : DialogFragment(), ObsolescenceContract.View {

    private val obsolescencePresenter: ObsolescenceContract.Presenter = DIConfigManager.diConfig.get()


    override fun show(title: String, message: String, button: String) {

        // view!! throws if show is called before onCreateView returns or after the view is
        // destroyed.
        view!!.findViewById<BaseTextView>(R.id.titleTextView)?.text = title
        view!!.findViewById<BaseTextView>(R.id.messageTextView)?.text = message
        view!!.findViewById<BaseTextView>(R.id.understoudButton)?.text = button
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_obsolescence, container, false)


        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        view.findViewById<BaseTextView>(R.id.understoudButton)?.setOnClickListener {
            obsolescencePresenter.clickButton()
        }

        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Back presses and outside touches cannot dismiss the dialog, so the button is the user's
        // only action.
        this.isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound once the fragment holds its view, which show fills in during binding.
        obsolescencePresenter.bindView(this)
    }
}
