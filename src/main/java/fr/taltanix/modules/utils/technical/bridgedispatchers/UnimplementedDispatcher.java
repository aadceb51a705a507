/*
 * Dispatcher whose dispatchBridge only logs a debug line and ignores its data and listener.
 */
package fr.taltanix.modules.utils.technical.bridgedispatchers;

import android.util.Log;

public class UnimplementedDispatcher<ListenerType> extends AbstractBridgeDispatcher<Void, ListenerType> {

	@Override
	public void dispatchBridge() {
		Log.d(TAG, "UnimplementedDispatcher");
		
	}
}
