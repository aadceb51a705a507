/*
 * Binds the bottom navigation bar and toolbar of an AbstractBottomNavigationActivity subclass from
 * its layout by id, then returns an unbinder that clears those two fields again. bind looks up
 * each required view, casts it and assigns it to the target, while createUnbinder is a hook so a
 * subclass binder can return an unbinder that clears more fields. An unbinder can be used only
 * once: a second unbind call throws.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.ui.views.bottomnavigation.BottomNavigation;

/**
 * @param <T> Corresponding AbstractBottomNavigationActivity
 */
public class AbstractBottomNavigationActivity$$ViewBinder<T extends AbstractBottomNavigationActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup, and findRequiredView fails if either id is
        // missing from the layout.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.bottomNavigationView = (BottomNavigation) finder.castView((View) finder.findRequiredView(source, R.id.bottom_navigation, "field 'bottomNavigationView'"), R.id.bottom_navigation, "field 'bottomNavigationView'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        return unbinder;
    }

    /**
     * Create Unbinder base
     * @param target Activity with {@code ButterKnife} annotation
     */
    protected InnerUnbinder<T> createUnbinder(T target){
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends AbstractBottomNavigationActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // target is nulled after the first unbind, so a repeated call throws instead of
            // clearing an already released activity.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            this.target = null;
        }

        /**
         * Subclass unbinders override this to null their own fields, keeping these two cleared.
         */
        protected void unbind(T target){
            target.bottomNavigationView = null;
            target.toolbar = null;
        }
    }
}
