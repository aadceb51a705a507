/*
 * Binds the toolbar view of an AbstractHeaderActivity into its toolbar field through ButterKnife
 * and returns an unbinder that clears it again. Subclass binders call this bind first and then
 * bind their own views. They also override createUnbinder so that the object returned here is
 * already their own InnerUnbinder, whose unbind chains back to this one.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import fr.taltanix.enligne.R;

public class AbstractHeaderActivity$$ViewBinder<T extends AbstractHeaderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is obtained through createUnbinder before any view is bound, so a subclass
    // binder can cast the result of super.bind to its own type.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends AbstractHeaderActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled after the first call, a second unbind fails instead of clearing
      // the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
    }
  }
}
