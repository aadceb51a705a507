/*
 * Holds one tracking entry: its XitiAnalytics tracking type, a level and the chapter names. The
 * chapters array is stored and returned as the same reference, with no copy.
 */
package fr.taltanix.modules.utils.models;

import fr.taltanix.modules.utils.taggage.XitiAnalytics;

public class XitiObject {

    private XitiAnalytics.TrackingType mTraceType;
    private String[] mChapters;
    private int mLevel;

    public XitiObject(XitiAnalytics.TrackingType traceType, int level, String[] chapters) {
        mTraceType = traceType;
        mLevel = level;
        mChapters = chapters;
    }

    /* Getters */

    public XitiAnalytics.TrackingType getTraceType() {
        return mTraceType;
    }

    public String[] getChapters() {
        return mChapters;
    }

    public int getLevel() {
        return mLevel;
    }

}
