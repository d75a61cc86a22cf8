package org.velvovia.himnarioutilities;

/**
 * Constants shared by the hymnal utilities.
 */
public class GlobalsHimnarios {
    /** The preference file of the viewers' settings. */
    public static final String VIEWER_PREFERENCE = "HimnariosViewerPreference";
}
