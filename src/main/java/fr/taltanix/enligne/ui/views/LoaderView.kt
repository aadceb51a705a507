package fr.taltanix.enligne.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Indeterminate loading indicator that screens show and hide through its visibility.
 */
class LoaderView : ProgressBar {

    /**
     * Same three constructors as ProgressBar, so the view can be built in code or inflated with or
     * without a style attribute.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
