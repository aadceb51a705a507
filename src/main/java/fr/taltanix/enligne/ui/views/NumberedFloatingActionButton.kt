/*
 * Shows a basket count as a badge on a floating action button: an orange circle with white text
 * drawn near the top-right corner of the button's content. A presenter is resolved lazily from the
 * DI config; it receives taps and pushes counts and errors through the BasketContract.FloatingView
 * methods. When the count changes, a two-stage scale pulse plays on the whole button, and an
 * ObjectAnimator drives mAnimationFactor, which onDraw uses to scale the circle radius and the
 * text size. Error messages are shown in a sibling TextView found through the parent layout.
 */
package fr.taltanix.enligne.ui.views

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Property
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.new_struct.di.DIConfigManager

class NumberedFloatingActionButton : FloatingActionButton, BasketContract.FloatingView {

    /**
     * The animator writes each frame's value into mAnimationFactor and schedules a redraw; get
     * returns 0 because the animator is always given explicit start and end values.
     */
    private val ANIMATION_PROPERTY = object : Property<NumberedFloatingActionButton, Float>(Float::class.java, "animation") {
        override fun get(button: NumberedFloatingActionButton): Float {
            return 0f
        }

        override fun set(button: NumberedFloatingActionButton, value: Float?) {
            this@NumberedFloatingActionButton.mAnimationFactor = value!!
            this@NumberedFloatingActionButton.postInvalidateOnAnimation()
        }
    }
    // constants for measures
    private val MAX_COUNT_TEXT = "99+"

    /**
     * With a padding of 0 the circle radius is exactly half the measured label width.
     */
    private var TEXT_PADDING_DP = 0
    private val TEXT_SIZE_DP = 11

    private val ANIMATION_INTERPOLATOR = OvershootInterpolator()

    // painting fields
    private lateinit var mTextPaint: Paint
    private lateinit var mCirclePaint: Paint

    // measures
    private var mTextHeight: Float = 0.toFloat()
    private lateinit var mCircleBounds: Rect

    // state fields
    private var mText: String
    private var mAnimationFactor: Float = 0.toFloat()

    private var mTextSize: Float = 0.toFloat()

    // animation fields
    private var mAnimator: ObjectAnimator? = null
    private var mAnimationDuration: Int = 0
    private lateinit var mScaleAnimation: ScaleAnimation
    private lateinit var mContentBounds: Rect
    /**
     * Resolved on first use, such as a tap or bindPresenter, not at construction.
     */
    private val presenter: BasketContract.FloatingPresenter by inject()

    constructor(context: Context) : super(context) {
        mText = ""
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mText = ""
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mText = ""
        initialize()
    }

    // resolves the dependency registered under the last two segments of the type's qualified name
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> inject(): Lazy<T> {
        // Anonymous or local classes have no qualified name, so they fail here; for
        // BasketContract.FloatingPresenter the key becomes "BasketContractFloatingPresenter" with
        // the "default" qualifier.
        val parts = T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")
        return DIConfigManager.diConfig.inject(parts[parts.size - 2] + parts[parts.size - 1], "default") { emptyParametersHolder() } as Lazy<T>
    }

    /**
     * The presenter can push counts and errors only while bound; pair each call with
     * unbindPresenter.
     */
    fun bindPresenter() {
        presenter.bindView(this)
    }
    fun unbindPresenter() {
        presenter.unbindView()
    }

    private fun initialize() {
        useCompatPadding = true

        // Screen density serves as the dp-to-px factor; at density 3 the 11 dp text becomes 33 px.
        val padding = resources.displayMetrics.density

        // init measures
        mTextSize = TEXT_SIZE_DP * padding
        val textPadding = TEXT_PADDING_DP * padding

        // init animation
        mAnimationDuration = 600
        mAnimationFactor = 1f

        // init painting tools
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint.color = Color.WHITE
        mTextPaint.textSize = mTextSize
        mTextPaint.textAlign = Paint.Align.CENTER
        val fontBold = Typeface.createFromAsset(context.assets, "fonts/Montserrat-Light.otf")
        mTextPaint.typeface = fontBold

        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.color = ContextCompat.getColor(context, R.color.orange)

        // init bounds
        val textBounds = Rect()
        // The circle is sized once from "99+" so every shorter label is centred in a circle of the
        // same size; taking the max with the text height keeps the circle at least as tall as the
        // text.
        mTextPaint.getTextBounds(MAX_COUNT_TEXT, 0, MAX_COUNT_TEXT.length, textBounds)
        mTextHeight = textBounds.height().toFloat()
        val textWidth = Math.max(mTextPaint.measureText(MAX_COUNT_TEXT), mTextHeight)
        val circleRadius = textWidth / 2f + textPadding
        val diameter = (2 * circleRadius).toInt()
        mCircleBounds = Rect(0, 0, diameter, diameter)
        mContentBounds = Rect()
        // Taps are only forwarded; the presenter decides what happens.
        setOnClickListener { presenter.onTapped() }
    }

    private fun startAnimation() {
        //RESET ANIMATION
        mScaleAnimation = ScaleAnimation(0.7f, 1.15f, 0.7f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mScaleAnimation.fillBefore = true
        mScaleAnimation.fillAfter = true
        mScaleAnimation.isFillEnabled = true
        mScaleAnimation.duration = this@NumberedFloatingActionButton.mAnimationDuration.toLong()
        mScaleAnimation.interpolator = ANIMATION_INTERPOLATOR
        mScaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                mScaleAnimation = ScaleAnimation(1.15f, 1f, 1.15f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                mScaleAnimation.fillBefore = true
                mScaleAnimation.fillAfter = true
                mScaleAnimation.isFillEnabled = true
                mScaleAnimation.duration = this@NumberedFloatingActionButton.mAnimationDuration.div(2).toLong()
                mScaleAnimation.interpolator = ANIMATION_INTERPOLATOR
                this@NumberedFloatingActionButton.startAnimation(mScaleAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        startAnimation(mScaleAnimation)

        // trigger text zoom animation
        val isTextAppearing = mText.isNotEmpty()
        val factor0 = if (isTextAppearing) 0f else 1f
        val factor1 = if (isTextAppearing) 1f else 0f
        // Cancelling first stops two animators from writing mAnimationFactor at the same time.
        if (mAnimator != null && mAnimator!!.isRunning) {
            mAnimator?.cancel()
        }

        mAnimator = ObjectAnimator.ofObject(this, ANIMATION_PROPERTY, null, factor0, factor1)
        mAnimator?.interpolator = ANIMATION_INTERPOLATOR
        mAnimator?.duration = mAnimationDuration.toLong()
        mAnimator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An empty label draws only the button itself.
        if (mText.isNotEmpty()) {
            // draw circle behind the text
            if (getContentRect(mContentBounds)) {
                mCircleBounds.offsetTo(mContentBounds.right - mCircleBounds.width() - 3, mContentBounds.top + 3)
            }
            val cx = mCircleBounds.centerX().toFloat()
            val cy = mCircleBounds.centerY().toFloat()

            // The overshoot interpolator can push the factor slightly above 1, so the badge
            // briefly grows past its measured size.
            val radius = mCircleBounds.width() / 2f * mAnimationFactor
            canvas.drawCircle(cx, cy, radius, mCirclePaint)

            // draw text
            mTextPaint.textSize = mTextSize * mAnimationFactor
            // drawText positions the baseline, so adding half the text height roughly centres the
            // glyphs on cy.
            canvas.drawText(mText, cx, cy + mTextHeight / 2f, mTextPaint)
        }
    }

    override fun setOutcomeCount(count: String) {
        (context as? Activity)?.runOnUiThread {
            val wasNotEmpty = mText.isNotEmpty()
            // "0" and "" both count as empty: they switch to the empty-basket image and clear the
            // label. Any other string is shown as given.
            val isEmpty = count == "0" || count.isEmpty()
            if (isEmpty) {
                setImageResource(R.drawable.basket_empty_background)
            } else {
                setImageResource(R.drawable.basket_background)
            }

            mText =  if (isEmpty) {
                ""
            } else {
                count
            }
            // start animation
            if (ViewCompat.isLaidOut(this) && (mText.isNotEmpty() || wasNotEmpty)) {
                startAnimation()
            }

        }
    }

    override fun displayError(message: String) {
        (parent as? ViewGroup)?.findViewById<TextView>(R.id.fab_basket_message)?.apply {
            text = message
            visible()
            setOnClickListener {
                presenter.onErrorTapped()
            }
        }
    }

    override fun hideError() {
        (context as? Activity)?.runOnUiThread {
            (parent as? ViewGroup)?.findViewById<TextView>(R.id.fab_basket_message)?.apply {
                gone()
            }
        }
    }
}
