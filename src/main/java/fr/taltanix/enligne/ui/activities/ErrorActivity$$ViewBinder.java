/*
 * Binds the retry button, the message text and the image of ErrorActivity after the parent binder
 * has bound the toolbar. All three are looked up as required views, so a layout lacking any of
 * these ids makes bind fail. Its InnerUnbinder clears the toolbar through super.unbind, then these
 * three fields.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.taltanix.enligne.R;

public class ErrorActivity$$ViewBinder<T extends ErrorActivity> extends AbstractHeaderActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because super.bind obtains the unbinder from the createUnbinder override
    // below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.retry_button, "field 'retryButton'");
    target.retryButton = finder.castView(view, R.id.retry_button, "field 'retryButton'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ErrorActivity> extends AbstractHeaderActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Parent fields are cleared first, then this screen's own views.
      super.unbind(target);
      target.retryButton = null;
      target.textView = null;
      target.imageView = null;
    }
  }
}
