package com.ad4screen.sdk.callbacks;

import android.os.Bundle;

import com.ad4screen.sdk.events.EventDispatcher;

/**
 * This container class is holding callbacks definitions for {@link Bundle}.
 */
public final class BundleCallbacks
{
    /**
     * Public interface to provide a callback with a bundle.
     */
    public interface BundleListener
    {
        void accept(Bundle bundle);
    }

    /**
     * Public interface to provide a callback with a result bundle.
     */
    public interface BundleResultListener
    {
        /**
         * Same signature as BundleListener, but a separate type so the two listener kinds cannot
         * be swapped.
         */
        void accept(Bundle bundle);
    }

    /**
     * Every listener it dispatches to receives the same Bundle instance.
     */
    public static final class BundleDispatcher implements EventDispatcher.Dispatch<BundleListener>
    {
        private Bundle bundle;

        public BundleDispatcher(Bundle bd)
        {
            bundle = bd;
        }

        @Override
        public void dispatch(BundleListener listener)
        {
            listener.accept(bundle);
        }
    }

    /**
     * Every listener it dispatches to receives the same result Bundle instance.
     */
    public static final class BundleResultDispatcher implements EventDispatcher.Dispatch<BundleResultListener>
    {
        private Bundle bundle;

        public BundleResultDispatcher(Bundle bd)
        {
            bundle = bd;
        }

        @Override
        public void dispatch(BundleResultListener listener)
        {
            listener.accept(bundle);
        }
    }
}
