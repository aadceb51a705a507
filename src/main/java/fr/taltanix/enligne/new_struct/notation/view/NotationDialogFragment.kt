/*
 * Shows a star-rating dialog that, on validation, either opens the store listing for high ratings
 * or turns into a feedback form whose text is later mailed. Two presenters share the fragment: the
 * dialog presenter reports finish or cancel to the notation interactor, and the review-form
 * presenter handles send and cancel, with displayEmailView building the email. The isReviewForm
 * flag switches what both buttons do, and each step is traced through XitiManager. Both presenters
 * are bound in onCreate and unbound in onDestroy.
 */
package fr.taltanix.enligne.new_struct.notation.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.atinternet.tracker.CustomVar
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.common.extentions.afterTextChanged
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.notation.contract.NotationDialogContract
import fr.taltanix.enligne.new_struct.notation.presenter.NotationDialogPresenter

class NotationDialogFragment : DialogFragment(), NotationDialogContract.View, NotationContract.ViewReviewForm {

    val notationPresenter: NotationDialogContract.Presenter = NotationDialogPresenter()
    private val presenter = DIConfigManager.diConfig.get<NotationContract.PresenterReviewForm>()

    /**
     * False while the stars are shown; set to true on the first validate click, after which
     * validate sends and cancel cancels instead of postponing.
     */
    var isReviewForm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.bindView(this)
        notationPresenter.bindView(this)
        XitiManager.traceViewWithoutDefaultCustomVar(XitiEnum.NOTATION.toXitiObject())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_notation_stars, container, false)

        val rating = view.findViewById<RatingBar>(R.id.dialog_notation_ratingBar)
        val text = view.findViewById<EditText>(R.id.dialog_notation_text)

        val validate = view.findViewById<Button>(R.id.dialog_notation_validate_button)
        val cancel = view.findViewById<Button>(R.id.dialog_notation_cancel_button)

        // Validate is enabled only for a non-zero rating; clearing the stars back to 0.0 disables
        // it again.
        rating.setOnRatingBarChangeListener { _, rating, _ ->
            validate.isEnabled = rating > 0.0
        }

        validate.setOnClickListener {
            if(isReviewForm) {
                clickSend()
            } else {
                isReviewForm = true
                // Records the rating truncated to an Int as screen custom variable 1; for example,
                // 3.5 stars is traced as 3.
                XitiManager.traceViewWithoutDefaultCustomVar(XitiEnum.NOTATION_VALIDATION.toXitiObject().withCustomVars(1, rating.rating.toInt().toString(), CustomVar.CustomVarType.Screen))
                XitiManager.trace(XitiEnum.NOTATION_VALIDATION_VALIDATE.toXitiObject())
                notationPresenter.onDialogPositiveClick()
                // Good ratings go to the store page, the others switch to the feedback form
                if (rating.rating > 3) {
                    // A rating of 3.5 or more takes this branch, while exactly 3 stars goes to the
                    // feedback form.
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse("market://details?id=fr.taltanix.enligne")
                    try {
                        startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        // No app can open the store link; the dialog still closes.
                    }
                    dialog!!.dismiss()
                } else {
                    // The same layout is reused for the feedback step: the stars are hidden and
                    // the text field is shown in their place.
                    rating.visibility = View.GONE
                    text.visibility = View.VISIBLE
                    val title = view.findViewById<TextView>(R.id.dialog_notation_title)
                    // Tapping the title hides the soft keyboard opened by the text field.
                    title.setOnClickListener { hideKeyboard(title) }
                    title.text = getString(R.string.notation_pop_up_part_2_title)
                    validate.text = getString(R.string.common_send)
                    cancel.text = getString(R.string.cancel)
                    // Send needs more than two characters: "ok" keeps it disabled, while "bad"
                    // enables it. It starts disabled just below.
                    text.afterTextChanged {
                        validate.isEnabled = it.length > 2
                    }
                    validate.isEnabled = false
                    XitiManager.traceViewWithoutDefaultCustomVar(XitiEnum.NOTATION_MAIL.toXitiObject())
                }
            }
        }

        // Before the form step, cancel means later; in the form step it cancels. Each case is
        // traced under a different event.
        cancel.setOnClickListener {
            if(isReviewForm) {
                clickCancel()
            } else {
                clickLater()
            }
        }

        // Back presses and outside taps do not dismiss the dialog, so closing goes through the
        // buttons and presenter callbacks.
        isCancelable = false
        return view
    }

    private fun clickLater() {
        presenter.onClickCancel()
        notationPresenter.onDialogNegativeClick()
        XitiManager.trace(XitiEnum.NOTATION_LATER.toXitiObject())
    }

    private fun clickCancel() {
        presenter.onClickCancel()
        notationPresenter.onDialogNegativeClick()
        XitiManager.trace(XitiEnum.NOTATION_CANCEL.toXitiObject())
    }

    /**
     * Only the review-form presenter is told here, because the dialog presenter was already
     * notified of the finish when the form step opened.
     */
    internal fun clickSend() {
        presenter.onClickSend()
        XitiManager.trace(XitiEnum.NOTATION_SEND.toXitiObject())
    }

    internal fun hideKeyboard(view: View) {
        // The title's window token works here because the title shares the dialog window with the
        // text field.
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onStart() {
        super.onStart()
        // Widens the dialog to full screen width with height fitting its content; this is done in
        // onStart because the dialog window exists by then.
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }

    override fun onDestroy() {
        presenter.unbindView()
        notationPresenter.unbindView()
        super.onDestroy()
    }

    /**
     * Builds a mailto chooser from the typed comment, the app and OS version lines and the star
     * count, then closes the dialog.
     */
    override fun displayEmailView(recipient: String?) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // If the text field is not found, the body starts from a newline instead of the comment.
        val commentString = view?.findViewById<EditText>(R.id.dialog_notation_text)?.text ?: "\n"
        val appVersion = activity?.resources?.getString(R.string.user_feedback_os_version, "2.12.9")
        val androidVersion = Utils.androidVersion
        val osVersion = activity?.resources?.getString(R.string.user_feedback_os_release, androidVersion)
        val emailBody = java.lang.StringBuilder(commentString)
                .append(appVersion)
                .append(osVersion)

        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        // The subject embeds the star count truncated to an Int; for example, 4.5 stars gives 4.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.notation_email_subject, view?.findViewById<RatingBar>(R.id.dialog_notation_ratingBar)?.rating?.toInt()))
        intent.putExtra(Intent.EXTRA_TEXT, emailBody.toString())
        startActivity(Intent.createChooser(intent, "Send email"))
        dialog!!.dismiss()
    }

    companion object {

        fun newInstance(): NotationDialogFragment {
            return NotationDialogFragment()
        }
    }

}
