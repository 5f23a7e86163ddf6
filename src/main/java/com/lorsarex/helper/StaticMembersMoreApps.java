/*
 * Public static, non-final values for a more-apps feature: an error marker, a JSON URL, key names,
 * a default value and a three-day interval in milliseconds, all open to reassignment by any code.
 */
package com.lorsarex.helper;

public class StaticMembersMoreApps {

    public static String ERROR = "UNKNOWN_ERROR";
    public static String LINK_NA_MORE_APPS = "https://moreapps.example/more_apps.json";


    public static String TAG_TERMIN_ZA_PRETRAGU = "termin_za_pretragu";
    public static String KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS = "KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS";
    public static String DEFAULT_TERMIN_ZA_PRETRAGU = "ExamplePublisher";

    //  more apps json
    public static String KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS = "KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS";
    // three days in milliseconds
    public static long VREME_ZA_PROVERU_JSON = 3 * 1000 * 60 * 60 * 24;

}
