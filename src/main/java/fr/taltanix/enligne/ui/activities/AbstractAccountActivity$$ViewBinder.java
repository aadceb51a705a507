/*
 * Looks up the activity's container and loader view in the source by their ids after the parent
 * binder has bound its own fields, and returns an unbinder that clears both again. Binding and
 * unbinding each run the parent level first, so header fields are handled before these two.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.taltanix.enligne.ui.views.LoaderView;

public class AbstractAccountActivity$$ViewBinder<T extends AbstractAccountActivity>
  extends AbstractHeaderActivity$$ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T activity, Object source)
  {
    // The parent bind runs first, and the cast expects the unbinder that createUnbinder at this
    // level builds.
    InnerUnbinder unbinder = (InnerUnbinder)super.bind(finder, activity, source);
    activity.mContainer = ((ConstraintLayout)finder.castView((View)finder.findRequiredView(source, 2131361890, "field 'mContainer'"), 2131361890, "field 'mContainer'"));
    activity.mLoaderView = ((LoaderView)finder.castView((View)finder.findRequiredView(source, 2131362562, "field 'mLoaderView'"), 2131362562, "field 'mLoaderView'"));
    return unbinder;
  }
  
  @Override
  protected InnerUnbinder<T> createUnbinder(T activity)
  {
    return new InnerUnbinder<>(activity);
  }
  
  protected static class InnerUnbinder<T extends AbstractAccountActivity>
    extends AbstractHeaderActivity$$ViewBinder.InnerUnbinder<T>
  {
    protected InnerUnbinder(T activity)
    {
      super(activity);
    }
    
    @Override
    protected void unbind(T activity)
    {
      super.unbind(activity);
      // Because these fields are nulled here, the activity null-checks mLoaderView before using
      // it.
      activity.mContainer = null;
      activity.mLoaderView = null;
    }
  }
}
