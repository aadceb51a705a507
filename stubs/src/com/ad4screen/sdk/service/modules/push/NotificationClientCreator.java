// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

/**
 * Implemented by the app to choose what a click on a notification, or on one of its buttons,
 * opens. A null task stack means "use the intent instead"; a null intent means "use the default".
 */
public interface NotificationClientCreator {

    TaskStackBuilder getTaskStackBuilderForButton(Context context, int buttonPosition, Bundle payload);

    Intent getIntentForButton(Context context, int buttonPosition, Bundle payload);

    TaskStackBuilder getTaskStackBuilder(Context context, Bundle payload);

    Intent getMainIntent(Context context, Bundle payload);
}
