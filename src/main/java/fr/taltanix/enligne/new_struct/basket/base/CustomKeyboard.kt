/*
 * An on-screen numeric keypad view that types into whichever CustomEditText the host maps to the
 * current position. The host must call initConfiguration to supply the position-to-field lookup
 * and an optional visibility callback; until then the default lookup returns null, so every key
 * does nothing. startEditing switches the target field, clears it and shows the keypad, while
 * endEditing and reset hide it and set position back to -1. Digit and comma keys append, delete
 * removes the last character, and the three stake keys replace the text with their label minus the
 * euro sign; the presenter fills those labels through the stake setters.
 */
package fr.taltanix.enligne.new_struct.basket.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.isGone
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.new_struct.di.DIConfigManager

class CustomKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BasketKeyboardContract.View {
    /**
     * Callbacks a field exposes so the keypad can tell it when keypad editing starts or ends on
     * it; delete also fires onStartEditing again when the text becomes empty.
     */
    interface OnEditingChangeListener {
        fun onStartEditing()
        fun onEndEditing()
    }

    // Resolved eagerly, keyed by the last two segments of the qualified class name
    private val presenter: BasketKeyboardContract.Presenter = DIConfigManager.diConfig.get(
        BasketKeyboardContract.Presenter::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] }
            ?: throw AssertionError("not compatible with anonymous class"),
        "default",
        { emptyParametersHolder() }
    ) as BasketKeyboardContract.Presenter

    /**
     * Receives the new position and VISIBLE when editing starts, or null and GONE when the keypad
     * hides.
     */
    private var onVisibilityKeyboard: ((position: Int?, visibility: Int?) -> Unit)? = null
    /**
     * Every call through this lookup is null-safe, so -1 or a position with no field makes the
     * action a no-op.
     */
    private var editText: (position: Int) -> CustomEditText? = { null }
    private var position: Int = -1

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding happens after inflation because the presenter's stake setters look up the child
        // buttons.
        presenter.bindView(this)
        id = R.id.includeKeyboard

        handleClickListeners()
    }

    private fun handleClickListeners() {
        // Makes the keypad background clickable so taps between keys are consumed rather than
        // reaching views behind it.
        setOnClickListener { }

        findViewById<TextView>(R.id.button1)?.setOnClickListener {
            insert("1")
        }

        findViewById<TextView>(R.id.button2)?.setOnClickListener {
            insert("2")
        }

        findViewById<TextView>(R.id.button3)?.setOnClickListener {
            insert("3")
        }

        findViewById<TextView>(R.id.button4)?.setOnClickListener {
            insert("4")
        }

        findViewById<TextView>(R.id.button5)?.setOnClickListener {
            insert("5")
        }

        findViewById<TextView>(R.id.button6)?.setOnClickListener {
            insert("6")
        }

        findViewById<TextView>(R.id.button7)?.setOnClickListener {
            insert("7")
        }

        findViewById<TextView>(R.id.button8)?.setOnClickListener {
            insert("8")
        }

        findViewById<TextView>(R.id.button9)?.setOnClickListener {
            insert("9")
        }

        findViewById<TextView>(R.id.button0)?.setOnClickListener {
            insert("0")
        }

        findViewById<TextView>(R.id.buttonPoint)?.setOnClickListener {
            insert(",")
        }

        // A label such as "10€" becomes "10" and replaces the whole field text.
        findViewById<TextView>(R.id.button10)?.setOnClickListener {
            set((it as TextView).text.toString().replace("€", ""))
        }

        findViewById<TextView>(R.id.button20)?.setOnClickListener {
            set((it as TextView).text.toString().replace("€", ""))
        }

        findViewById<TextView>(R.id.button50)?.setOnClickListener {
            set((it as TextView).text.toString().replace("€", ""))
        }

        findViewById<ImageView>(R.id.buttonDel)?.setOnClickListener {
            delete()
        }

        findViewById<TextView>(R.id.buttonOk)?.setOnClickListener {
            endEditing()
        }
    }

    /**
     * The old field must lose cursor, focus and get onEndEditing before position changes, since
     * those calls read the old position. The callback is posted so it runs on a later
     * message-queue pass, after visible() has taken effect.
     */
    fun startEditing(newPosition: Int = -1) {
        editTextClearFocus()
        editText(position)?.onEditingChangeListener?.onEndEditing()
        position = newPosition
        editText(newPosition)?.setText("")
        editText(newPosition)?.requestFocusFromTouch()
        editText(newPosition)?.setCursorVisible(true)
        editText(newPosition)?.onEditingChangeListener?.onStartEditing()
        visible()
        post {
            onVisibilityKeyboard?.invoke(newPosition, View.VISIBLE)
        }
    }

    fun endEditing() {
        // Returning early makes repeated calls harmless, avoiding a second onEndEditing and GONE
        // callback.
        if (isGone()) {
            return
        }
        editText(position)?.onEditingChangeListener?.onEndEditing()
        editTextClearFocus()
        position = -1
        gone()
        onVisibilityKeyboard?.invoke(null, View.GONE)
    }

    private fun editTextClearFocus() {
        editText(position)?.setCursorVisible(false)
        editText(position)?.clearFocus()
    }

    /**
     * Unlike endEditing, this hides even when already gone and does not send onEndEditing to the
     * field.
     */
    fun reset() {
        editTextClearFocus()
        position = -1
        gone()
        onVisibilityKeyboard?.invoke(null, View.GONE)
    }

    /**
     * Always appends at the end of the text, whatever the cursor position; prefUsed false marks a
     * typed value.
     */
    private fun insert(string: String) {
        editText(position)?.prefUsed = false
        editText(position)?.text?.apply {
            insert(length, string)
        }
    }

    /**
     * prefUsed true marks a value taken from a stake key.
     */
    private fun set(string: String) {
        editText(position)?.prefUsed = true
        editText(position)?.setText(string)
    }

    /**
     * For "12", one press gives "1" and a second gives ""; reaching empty fires onStartEditing on
     * the field again.
     */
    private fun delete() {
        editText(position)?.text?.apply {
            if (length > 0) {
                delete(length - 1, length)
                if (length == 0) {
                    editText(position)?.onEditingChangeListener?.onStartEditing()
                }
            }
        }
    }

    /**
     * Gets the current position.
     *
     * @return the current position, -1 if no position
     */
    fun getCurrentPosition(): Int {
        return position
    }

    /**
     * button50 holds the high stake, button10 the low one and button20 the medium one.
     */
    override fun setHighStake(stake: String) {
        findViewById<TextView>(R.id.button50)?.text = stake
    }

    override fun setLowStake(stake: String) {
        findViewById<TextView>(R.id.button10)?.text = stake
    }

    override fun setMediumStake(stake: String) {
        findViewById<TextView>(R.id.button20)?.text = stake
    }

    /**
     * Rebinding lets the presenter push the stake labels again.
     */
    fun update() {
        presenter.bindView(this)
    }

    /**
     * Replaces any earlier lookup and callback; call it before startEditing, or keys have no field
     * to edit.
     */
    fun initConfiguration(onVisibilityKeyboard: ((position: Int?, visibility: Int?) -> Unit)? = null, editText: (position: Int) -> CustomEditText?) {
        this.editText = editText
        this.onVisibilityKeyboard = onVisibilityKeyboard
    }
}
