/*
 * Handles the broadcast sent when a push notification is clicked. It closes the notification shade
 * and reads the push payload bundle from the intent extras. For the click action only, it opens
 * the notification's target and then cancels the notification unless the payload marks it as
 * non-destructive. The target is either a whole back stack from the app's creator, started
 * directly, or a single intent handed to PushHelper, and both paths record the click with
 * ClickTracker. The optional app-supplied creator lives in a static field shared by every receiver
 * instance.
 */
package com.ad4screen.sdk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.ad4screen.sdk.events.ClickTracker;
import com.ad4screen.sdk.service.modules.push.NotificationClientCreator;
import com.ad4screen.sdk.service.modules.push.PushHelper;
import com.ad4screen.sdk.service.modules.push.model.PushMessage;

public class NotificationActionsReceiver extends BroadcastReceiver
{
    private static final String LOG_TAG = "NotificationActionsReceiver|";

    /**
     * Static, so a creator found once is reused for later broadcasts in the same process. While it
     * is null, the default target handling applies.
     */
    private static NotificationClientCreator clientCreator;

    private static void initClientCreator(Context context)
    {
        // Until a creator is found, the lookup is retried on every broadcast.
        if (clientCreator == null)
        {
            clientCreator = PushHelper.loadClientCreator(context);
            if (clientCreator != null)
            {
                Log.info(LOG_TAG + "Use client notification creator class");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Get client notification creator
        initClientCreator(context);

        // Close notification center
        broadcastCloseDialogs(context);

        Bundle extras = intent.getExtras();
        // A broadcast without the payload bundle does nothing beyond closing the shade.
        if (extras != null && extras.containsKey("com.ad4screen.sdk.extra.GCM_PAYLOAD"))
        {
            Bundle payload = extras.getBundle("com.ad4screen.sdk.extra.GCM_PAYLOAD");
            String action = intent.getAction();
            try
            {
                // If parsing throws ParseException, the catch below only logs it, so no target is
                // opened and no notification is removed.
                PushMessage pushMessage = new PushMessage(context, payload);
                if ("com.ad4screen.sdk.notification.action.CLICK".equals(action))
                {
                    // Open target interface
                    openNotificationTarget(context, pushMessage);

                    if (isDestructive(pushMessage))
                    {
                        // Remove the notification from the status bar if it is destructive
                        removeNotification(context, pushMessage);
                    }
                    else
                    {
                        Log.info(LOG_TAG + "notification is not destructive, keep it");
                    }
                }
                else
                {
                    Log.warn(LOG_TAG + "Action for notification unknown, click ignored");
                }
            }
            catch (PushMessage.ParseException e)
            {
                Log.internal(LOG_TAG + "Error during notification parsing", e);
            }
        }
    }

    /** Opens the target notification interface. */
    private void openNotificationTarget(Context context, PushMessage pushMessage)
    {
        String target = pushMessage.getTarget();
        // The creator branch sets at most one of these. Without a creator both stay null, and
        // startNotificationIntent gets a null main intent.
        Intent intent = null, parentIntents[] = null;

        if (clientCreator != null)
        {
            if (pushMessage.isButtonClick())
            {
                // Button click
                int position = Integer.parseInt(target.split("#")[1]);

                // A stack builder takes precedence, and the single button intent is requested only
                // when the builder is null.
                TaskStackBuilder stackBuilder = clientCreator.getTaskStackBuilderForButton(context, position, pushMessage.getPayload());
                if (stackBuilder != null)
                {
                    parentIntents = stackBuilder.getIntents();
                }
                else
                {
                    intent = clientCreator.getIntentForButton(context, position, pushMessage.getPayload());
                }
            }
            else
            {
                TaskStackBuilder stackBuilder = clientCreator.getTaskStackBuilder(context, pushMessage.getPayload());
                if (stackBuilder != null)
                {
                    parentIntents = stackBuilder.getIntents();
                }
                else
                {
                    intent = clientCreator.getMainIntent(context, pushMessage.getPayload());
                }
            }
        }

        // The back stack path never reaches startNotificationIntent, so the click is tracked here.
        if (parentIntents != null)
        {
            Log.debug(LOG_TAG + "start back stack activities");
            ClickTracker.getInstance(context).trackClick(pushMessage.getTrackingId());
            try
            {
                // Failures to start the stack are logged and swallowed, so the destructive check
                // in onReceive still runs.
                context.startActivities(parentIntents);
            }
            catch (RuntimeException e)
            {
                Log.error(LOG_TAG + "|" + "exception: " + e.getMessage());
            }
        }
        else
        {
            startNotificationIntent(context, pushMessage, intent);
        }
    }

    /** Checks if the notification is destructive. */
    private boolean isDestructive(PushMessage pushMessage)
    {
        // A missing key counts as destructive, so a notification is removed after a click unless
        // its payload sets a4sdestructive to false.
        return pushMessage.getPayload().getBoolean("a4sdestructive", true);
    }

    /** Removes notification from status bar. */
    private void removeNotification(Context context, PushMessage pushMessage)
    {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.debug(LOG_TAG + "removeNotification systemId: " + pushMessage.getSystemId());

        // Cancels by the system id carried in the message, with no tag.
        mgr.cancel(pushMessage.getSystemId());
    }

    /** Closes the notification center. */
    private void broadcastCloseDialogs(Context context)
    {
        // Collapses the notification shade so the activity that is opened next is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /** Tracks the click and starts the activity built for the notification. */
    private void startNotificationIntent(Context context, PushMessage pushMessage, Intent mainIntent)
    {
        // Tracker
        ClickTracker.getInstance(context).trackClick(pushMessage.getTrackingId());
        // Intent
        Intent clickIntent = PushHelper.getClickIntent(context, pushMessage, mainIntent);

        // When PushHelper returns no intent, nothing is started, even though the click was already
        // tracked above.
        if (clickIntent != null)
        {
            context.startActivity(clickIntent);
        }
    }
}
