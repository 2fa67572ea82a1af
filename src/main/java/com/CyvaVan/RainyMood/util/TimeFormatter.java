/*
 * Builds a readable duration such as "2 hours 1 minute 5 seconds", choosing the singular or plural
 * form for each unit.
 */
package com.CyvaVan.RainyMood.util;

public final class TimeFormatter
{
    public static String formatDuration(int hours, int minutes, int seconds)
    {
        String h = "";
        String m = "";
        String s = "";

        if (hours > 1) h += hours + " hours";
        else if (hours == 1) h += hours + " hour";

        if (minutes > 1) m += minutes + " minutes";
        else if (minutes == 1) m += minutes + " minute";

        if (seconds > 1) s += seconds + " seconds";
        else if (seconds == 1) s += seconds + " second";

        // Units of zero or less become empty strings but both joining spaces stay, so (0, 5, 0)
        // returns " 5 minutes ".
        return h + " " + m + " " + s;
    }
}
