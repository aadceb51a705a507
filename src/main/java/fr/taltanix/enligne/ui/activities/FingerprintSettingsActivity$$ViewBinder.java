/*
 * Binds the three choice views of FingerprintSettingsActivity after the parent binder has bound
 * the toolbar. Each view gets a click listener that forwards to the matching method: enable,
 * disable or later. Only disable is cast, to its TextView field; enable and later are stored as
 * plain View. InnerUnbinder keeps each bound view so that unbind can detach its listener before
 * clearing the field.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.taltanix.enligne.R;

public class FingerprintSettingsActivity$$ViewBinder<T extends FingerprintSettingsActivity> extends AbstractHeaderActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fingerprint_enable, "field 'enable' and method 'enable'");
    target.enable = view;
    unbinder.enableViewId = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that follow one another too quickly,
    // so a fast double tap does not call enable twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target is final so the anonymous listener can capture it; the clicked view is passed
        // through unchanged.
        target.enable(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.fingerprint_disable, "field 'disable' and method 'disable'");
    // Cast here because the disable field is a TextView whose text load rewrites.
    target.disable = finder.castView(view, R.id.fingerprint_disable, "field 'disable'");
    unbinder.disableViewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.disable(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.fingerprint_later, "field 'later' and method 'later'");
    target.later = view;
    unbinder.laterViewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.later(clicked);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FingerprintSettingsActivity> extends AbstractHeaderActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * These references exist only so that unbind can remove the listeners set in bind.
     */
    View enableViewId;
    View disableViewId;
    View laterViewId;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      // Removing each listener drops that listener's captured reference to the activity before the
      // fields are nulled.
      enableViewId.setOnClickListener(null);
      target.enable = null;
      disableViewId.setOnClickListener(null);
      target.disable = null;
      laterViewId.setOnClickListener(null);
      target.later = null;
    }
  }
}
