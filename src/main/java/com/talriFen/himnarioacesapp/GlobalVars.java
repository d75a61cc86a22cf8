/*
 * Process-wide mutable static fields that any class can read and write; as plain statics they last
 * only for the life of the process and start again from these values.
 */
package com.talriFen.himnarioacesapp;

public class GlobalVars {
    public static boolean goBackToViewer = false;
    public static boolean startWithPlaying = false;
    public static boolean isAppJustOpened = true;
    public static int lastClickedPosition = 0;
    public static String searchText = "";
    public static String categorySearch = "";
    public static String viewType = "";
    public static boolean resultsFound = true;
    public static int hymIdxNavigated = -1;
    public static boolean isAppVisible = true;
    public static boolean backPressed = false;
}
