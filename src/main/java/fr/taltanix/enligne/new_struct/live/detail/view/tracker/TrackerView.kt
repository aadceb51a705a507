/*
 * Hosts a TrackerWebView and a close button inflated from tracker_view, and the whole view starts
 * out hidden. Callers attach a close listener and pass HTML to load. The load first registers the
 * loading-state callback on the web view and then loads the markup, so the callback is in place
 * before any state is reported.
 */
package fr.taltanix.enligne.new_struct.live.detail.view.tracker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import fr.taltanix.enligne.R
import fr.taltanix.modules.core.enums.WebviewUrlLoadingState

class TrackerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.tracker_view, this, true)
        this.visibility = View.GONE
    }

    fun setOnClickCloseListener(listener: (View) -> Unit?): Unit? {
        return findViewById<AppCompatImageView>(R.id.closeButton)?.run {
            setOnClickListener { listener(it) }
        }
    }

    fun load(data: String, loadingState: (state: WebviewUrlLoadingState) -> Unit?) {
        findViewById<TrackerWebView>(R.id.trackerWebView)?.apply {
            // Set before loadData so that the earliest success or failure report reaches the
            // caller.
            onLoadingStateChanged = loadingState
        }
        findViewById<TrackerWebView>(R.id.trackerWebView)?.loadData(
            data,
            "text/html",
            "utf-8"
        )
    }
}
