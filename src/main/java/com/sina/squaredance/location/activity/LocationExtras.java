/*
 * Constant keys, a default zoom level of 15, and the two halves of a Google static map URL.
 * Interface fields are implicitly final.
 */
package com.sina.squaredance.location.activity;

public interface LocationExtras {
    public static String LATITUDE      = "latitude";
    public static String LONGITUDE     = "longitude";
    public static String ADDRESS       = "address";
    public static String CALLBACK      = "callback";
    public static String ZOOM_LEVEL    = "zoom_level";
    public static String IMG_URL       = "img_url";
    public static int DEFAULT_ZOOM_LEVEL = 15; 
    /**
     * Ends with | after the label, so a marker position placed between this and STATIC_MAP_URL_2
     * completes the markers parameter.
     */
    public static String STATIC_MAP_URL_1="http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|";
    public static String STATIC_MAP_URL_2="&maptype=roadmap&sensor=false&format=jpg";
}
