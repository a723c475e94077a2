/*
 * Orders SiteDto items by their system's name, comparing leading digit runs as integers. For
 * example, "8 North" sorts before "20 South". Names without leading digits on either side, or with
 * equal numbers, fall back to String.compareTo on the full system names.
 */
package com.assaabloy.stg.msf.config.android.utils;

import com.assaabloy.stg.msf.config.android.home.sites.SiteDto;

import java.io.Serializable;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortSiteList  implements Comparator<SiteDto>, Serializable {
    final Pattern pattern = Pattern.compile("^\\d+");

    @Override
    public int compare(SiteDto o1, SiteDto o2) {

        Matcher matcher = pattern.matcher(o1.getSystem().getName());
        if (matcher.find()) {

            // Digits that overflow int make parseInt throw NumberFormatException.
            final Integer val1 = Integer.parseInt(matcher.group());
            Matcher matcher2 = pattern.matcher(o2.getSystem().getName());
            if (matcher2.find()) {
                final Integer val2 = Integer.parseInt(matcher2.group());
                final int intCompare = val1.compareTo(val2);
                if (intCompare != 0) {
                    return intCompare;
                }
            }
        }
        return o1.getSystem().getName().compareTo(o2.getSystem().getName());
    }
}
