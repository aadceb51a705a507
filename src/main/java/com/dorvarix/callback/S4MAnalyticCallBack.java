/*
 * Callbacks for four lifecycle events (install, update, open, close), each with a method taking
 * the event's data and a no-argument notified method.
 */
package com.dorvarix.callback;

import com.dorvarix.model.S4MDataObject;

public interface S4MAnalyticCallBack {
    public void onInstall(S4MDataObject data);

    public void onUpdate(S4MDataObject data);

    public void onOpen(S4MDataObject data);

    public void onClose(S4MDataObject data);

    public void installNotified();

    public void updateNotified();

    public void openNotified();

    public void closeNotified();
}
