package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * S4M's install-referrer receiver: it keeps the click id for the S4M SDK and passes the broadcast
 * on to the receivers its manifest entry names.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerJobsTest {

    @Test
    public void anInstallReferrerKeepsItsClickIdAndGoesOnToAdjust() throws Exception {
        // pairs without a value are skipped, the others still read
        String referrer = "utm_source%3Dpartner%26utm_content%26gclid%3D%26s4m_clicktoapp%3Dclk-4242";
        // Goes through broadcastToManifest because Robolectric only delivers to registered
        // receivers. The test fails there if the manifest declares no receiver for this action.
        SdkJobs.broadcastToManifest(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));

        assertEquals("clk-4242", RuntimeEnvironment.getApplication().getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE)
                .getString("referrerId", null));
        // The next receiver gets the referrer exactly as sent, still URL-encoded, not the decoded
        // pairs.
        assertTrue(AdjustReferrerReceiver.getReceivedReferrers().contains(referrer));
    }
}
