/*
 * Finds five splash-screen views in a source by resource id, stores each in a field of the target
 * activity, and returns an unbinder that later nulls those fields. bind must run first; the
 * unbinder then keeps the target until its single allowed unbind call.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import fr.taltanix.enligne.R;

@SuppressWarnings("AccessStaticViaInstance")
public class SplashScreenActivity$$ViewBinder<T extends SplashScreenActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.sac_layout, "field 'mRootLayout'");
		// castView converts the found view to the field's type; the quoted field name only labels
		// errors.
		target.mRootLayout = finder.castView(view, R.id.sac_layout, "field 'mRootLayout'");
		view = finder.findRequiredView(source, R.id.sac_logo_image, "field 'mLogoView'");
		target.mLogoView = finder.castView(view, R.id.sac_logo_image, "field 'mLogoView'");
		view = finder.findRequiredView(source, R.id.sac_progress, "field 'mProgressBar'");
		target.mProgressBar = finder.castView(view, R.id.sac_progress, "field 'mProgressBar'");
		view = finder.findRequiredView(source, R.id.sac_version_text, "field 'mVersioningTextView'");
		target.mVersioningTextView = finder.castView(view, R.id.sac_version_text, "field 'mVersioningTextView'");
		view = finder.findRequiredView(source, R.id.sac_inpes_text, "field 'mInpesTextView'");
		target.mInpesTextView = finder.castView(view, R.id.sac_inpes_text, "field 'mInpesTextView'");
		return unbinder;
	}

	/**
	 * Overridable hook so a subclass can return an unbinder that clears more fields.
	 */
	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends SplashScreenActivity> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// Nulling target after the first call makes a second unbind throw here.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		/**
		 * Keep this list matching the fields set in bind, so no view outlives unbinding.
		 */
		protected void unbind(T target) {
			target.mRootLayout = null;
			target.mLogoView = null;
			target.mProgressBar = null;
			target.mVersioningTextView = null;
			target.mInpesTextView = null;
		}
	}
}
