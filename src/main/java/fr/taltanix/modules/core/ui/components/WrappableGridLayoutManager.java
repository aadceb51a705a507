/*
 * Grid layout manager that sizes the RecyclerView to its content. During onMeasure it measures
 * every item through the recycler and adds up one row or column per span group along the scroll
 * axis. The cross-axis size comes from the first item. An EXACTLY spec from the parent overrides
 * the computed size on that axis, while AT_MOST and UNSPECIFIED keep it.
 */
package fr.taltanix.modules.core.ui.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappableGridLayoutManager extends GridLayoutManager {

  /**
   * Scratch pair filled by measureScrapChild with width and height including margins, reused for
   * each item.
   */
  private int[] mMeasuredDimension = new int[2];

  public WrappableGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

    final int widthMode = View.MeasureSpec.getMode(widthSpec);
    final int heightMode = View.MeasureSpec.getMode(heightSpec);
    final int widthSize = View.MeasureSpec.getSize(widthSpec);
    final int heightSize = View.MeasureSpec.getSize(heightSpec);

    int width = 0;
    int height = 0;

    for (int i = 0; i < getItemCount(); i++) {
      measureScrapChild(recycler, i,
          View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
          mMeasuredDimension);

      if (getOrientation() == GridLayoutManager.HORIZONTAL) {
        // Only the first item of each span group adds to the length, so rows are taken to match
        // that item. Example: 7 items, 3 spans, vertical, 100 px each: items 0, 3 and 6 give 300
        // px.
        if (i % getSpanCount() == 0) {
          width = width + mMeasuredDimension[0];
        }
        if (i == 0) {
          height = mMeasuredDimension[1];
        }
      } else {
        if (i % getSpanCount() == 0) {
          height = height + mMeasuredDimension[1];
        }
        if (i == 0) {
          width = mMeasuredDimension[0];
        }
      }

    }
    // The cases have no breaks, but the later cases do nothing, so only EXACTLY changes the value.
    switch (widthMode) {
      case View.MeasureSpec.EXACTLY:
        width = widthSize;
      case View.MeasureSpec.AT_MOST:
      case View.MeasureSpec.UNSPECIFIED:
    }

    switch (heightMode) {
      case View.MeasureSpec.EXACTLY:
        height = heightSize;
      case View.MeasureSpec.AT_MOST:
      case View.MeasureSpec.UNSPECIFIED:
    }

    setMeasuredDimension(width, height);
  }

  private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                 int heightSpec, int[] measuredDimension) {
    final View view = recycler.getViewForPosition(position);
    if (view != null) {
      final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
      int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
          getPaddingLeft() + getPaddingRight(), p.width);
      int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
          getPaddingTop() + getPaddingBottom(), p.height);
      view.measure(childWidthSpec, childHeightSpec);
      // Margins are included, so the sums in onMeasure account for the spacing around each item.
      measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
      measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
      // The measured view goes back to the recycler so that layout can reuse it.
      recycler.recycleView(view);
    }
  }
}
