package fr.taltanix.enligne.ui.views

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

/**
 * TabLayout used by the sport screen's sticky header for its matches and competitions tabs.
 */
class CustomTabLayout : TabLayout {

    /**
     * Same three constructors as TabLayout, so the view can be built in code or inflated with or
     * without a style attribute.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
