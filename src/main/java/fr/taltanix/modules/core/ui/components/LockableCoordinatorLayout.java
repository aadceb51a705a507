package fr.taltanix.modules.core.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * CoordinatorLayout that ignores touch events while locked
 */
public class LockableCoordinatorLayout extends CoordinatorLayout {

  /**
   * Boxed Boolean; passing null to setLocked would make the unboxing in the touch methods throw.
   */
  private Boolean locked = false;

  public LockableCoordinatorLayout(Context context) {
    super(context);
  }

  public LockableCoordinatorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LockableCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Set the boolean value to activate, or not, the layout
   *
   * @param value true to lock the layout
   */
  public void setLocked(Boolean value) {
    this.locked = value;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returning false makes a locked layout consume no touches.
    if (locked) {
      return false;
    }
    return super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Do not intercept touch events if we are in locked mode.
    if (locked) {
      // Do still intercept ACTION_DOWN and ACTION_UP so we don't get stuck in an unrecoverable state.
      return ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
