// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk;

/** Whether the user allowed the collection of their data. */
public enum OptinType {
    YES,
    NO
}
