/*
 * Replaces Geocoder.getFromLocation, for test classes that list this shadow in their Config, with
 * whatever list answers last set, whatever the coordinates or maxResults. The list is static, so
 * it outlives a single test until reset puts back the empty list, which means no address was
 * found.
 */
package com.jalrenex.logistic;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The device's geocoder as a test sets it: every Geocoder that the app creates answers the same address line
@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static List<Address> answer = Collections.emptyList();

    static void answers(String line) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        answer = Collections.singletonList(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return answer;
    }

    static void reset() {
        answer = Collections.emptyList();
    }
}
