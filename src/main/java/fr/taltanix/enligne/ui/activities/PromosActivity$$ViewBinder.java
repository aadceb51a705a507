/*
 * Binds PromosActivity's two promo entry points, each made of an image and a text, after the
 * AbstractBottomNavigationActivity binder has bound the parent's views. All four views are
 * required and cast to their field types, so bind fails if the layout lacks any of the ids. Its
 * InnerUnbinder clears the parent's fields through super.unbind, then these four.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.taltanix.enligne.R;

public class PromosActivity$$ViewBinder<T extends PromosActivity> extends AbstractBottomNavigationActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because super.bind obtains its unbinder from the createUnbinder override
    // below, which returns this class's InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.promos_image, "field 'mPromosImage'");
    target.mPromosImage = finder.castView(view, R.id.promos_image, "field 'mPromosImage'");
    view = finder.findRequiredView(source, R.id.promos_current_text, "field 'mPromosText'");
    target.mPromosText = finder.castView(view, R.id.promos_current_text, "field 'mPromosText'");
    view = finder.findRequiredView(source, R.id.combi_booste_image, "field 'mCombiBoosteImage'");
    target.mCombiBoosteImage = finder.castView(view, R.id.combi_booste_image, "field 'mCombiBoosteImage'");
    view = finder.findRequiredView(source, R.id.combi_booste_text, "field 'mCombiBoosteText'");
    target.mCombiBoosteText = finder.castView(view, R.id.combi_booste_text, "field 'mCombiBoosteText'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Extends the parent's unbinder so that one unbind call clears every level of fields in order.
   */
  protected static class InnerUnbinder<T extends PromosActivity> extends AbstractBottomNavigationActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      target.mPromosImage = null;
      target.mPromosText = null;
      target.mCombiBoosteImage = null;
      target.mCombiBoosteText = null;
    }
  }
}
