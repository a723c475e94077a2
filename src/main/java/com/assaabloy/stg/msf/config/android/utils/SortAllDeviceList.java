/*
 * Orders LocksUpdatersDto items by name, comparing leading digit runs as numbers first. For
 * example, "9 Lock" sorts before "10 Lock", where plain string order would put "10" first. If
 * either name lacks leading digits, or the numbers are equal, the full names are compared as
 * strings.
 */
package com.assaabloy.stg.msf.config.android.utils;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;

import java.io.Serializable;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortAllDeviceList implements Comparator<LocksUpdatersDto>, Serializable {
    final Pattern pattern = Pattern.compile("^\\d+");

    @Override
    public int compare(LocksUpdatersDto o1, LocksUpdatersDto o2) {

        Matcher matcher = pattern.matcher(o1.getName());
        if (matcher.find()) {

            // A digit run beyond int range makes parseInt throw NumberFormatException.
            final Integer val1 = Integer.parseInt(matcher.group());
            Matcher matcher2 = pattern.matcher(o2.getName());
            if (matcher2.find()) {
                final Integer val2 = Integer.parseInt(matcher2.group());
                final int intCompare = val1.compareTo(val2);
                if (intCompare != 0) {
                    return intCompare;
                }
            }
        }
        return o1.getName().compareTo(o2.getName());
    }

}
