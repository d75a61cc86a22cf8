/*
 * Process-wide mutable static state shared by every caller: default API and file server base URLs,
 * lists of servers already tried, a Calendar value and a Picasso flag.
 */
package com.velvovia.advenzutils;

import java.util.ArrayList;
import java.util.Calendar;

public class GlobalUtilitiesVars {
    //files api server
    public static String onlineApiServer = "https://api.appserver.example";
    public static String onlineFileServer = "https://appserver.example";
    public static Calendar googleDate;
    public static ArrayList<String> fileServersTried = new ArrayList<>();
    public static ArrayList<String> apiServersTried = new ArrayList<>();
    public static boolean picassoInitialized = false;
}
