/*
 * Orders DeviceDto items by name, with leading digit runs compared numerically. For example, "2
 * Door" comes before "12 Door". When only one name starts with digits, or both start with the same
 * number, as in "3a" and "3b", plain string comparison decides.
 */
package com.assaabloy.stg.msf.config.android.utils;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceDto;

import java.io.Serializable;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortDeviceList implements Comparator<DeviceDto>, Serializable {
    final Pattern pattern = Pattern.compile("^\\d+");

    @Override
    public int compare(DeviceDto o1, DeviceDto o2) {

        Matcher matcher = pattern.matcher(o1.getName());
        if (matcher.find()) {

            // Leading digits outside int range make parseInt throw NumberFormatException.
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
