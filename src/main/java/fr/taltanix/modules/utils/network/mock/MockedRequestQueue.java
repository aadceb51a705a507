/*
 * Volley queue that never caches and sends every request through a MockedHttpStack, so replies
 * come from assets; it starts its dispatchers in the constructor, so it can be used as soon as it
 * exists.
 */
package fr.taltanix.modules.utils.network.mock;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;

public class MockedRequestQueue extends RequestQueue {
    public MockedRequestQueue(Context context) {

        super(new NoCache(), new BasicNetwork(new MockedHttpStack(context)));

        start();
    }
}
