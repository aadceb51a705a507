/*
 * Adds space around RecyclerView rows, given in dp and turned into pixels with the display
 * metrics. When viewType is set, only rows whose adapter view type equals it get the space, and
 * other rows keep the offsets they already had.
 */
package fr.taltanix.enligne.ui.adapters.decorations

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val top: Float = 0.0f, private val bottom: Float = 0f, private val left: Float=
    0f, private val right: Float=0f, private val resources: Resources, private val viewType: Int? = null): RecyclerView.ItemDecoration() {
    /**
     * Puts the vertical space only below each row and the horizontal space on both the left and
     * the right.
     */
    constructor(verticalSpaceHeight: Float = 0f, leftRightSpaceWidth: Float = 0f, resources: Resources): this(bottom = verticalSpaceHeight, left = leftRightSpaceWidth, right = leftRightSpaceWidth, resources = resources)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if(viewType!=null && viewType!=parent.adapter?.getItemViewType(parent.getChildAdapterPosition(view))) {
            return
        }

        // Values are truncated to whole pixels, so at density 1.5 a value of 8 dp gives 12 and 5
        // dp gives 7.
        outRect.right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, resources.displayMetrics).toInt()
        outRect.left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, resources.displayMetrics).toInt()
        outRect.bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, resources.displayMetrics).toInt()
        outRect.top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, resources.displayMetrics).toInt()
    }
}
