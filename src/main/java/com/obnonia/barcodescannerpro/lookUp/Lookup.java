/*
 * Keeps one application-wide list of LookupValue entries, created on the first call to
 * getInstance, and filters it by lookupId. The query methods read the field directly, so
 * getInstance must have run first or they throw NullPointerException.
 */
package com.obnonia.barcodescannerpro.lookUp;

import java.util.ArrayList;
import java.util.Objects;

public class Lookup {

    public static ArrayList<LookupValue> lookUps;

    // There is only one lookup list for the application
    public static synchronized ArrayList<LookupValue> getInstance() {
        if (lookUps == null) {
            lookUps = new ArrayList<>();
        }
        return lookUps;
    }

    /**
     * Returns matches in list order as a new list; no match gives an empty list.
     */
    public static ArrayList<LookupValue> getValuesById(Integer id) {
        ArrayList<LookupValue> lookupValues = new ArrayList<>();
        for(LookupValue lookupValue : lookUps) {
            if(lookupValue.getLookupId().equals(id)) {
                lookupValues.add(lookupValue);
            }
        }
        return lookupValues;
    }

    public static ArrayList<String> getShortCodeById(Integer id){
        ArrayList<String> shortCodes = new ArrayList<>();
        for(LookupValue lookupValue: lookUps){
            if(Objects.equals(lookupValue.getLookupId(), id)){
                shortCodes.add(lookupValue.getShortCode());
            }
        }
        return shortCodes;
    }

    /**
     * Returns the id of the first entry whose lookupId and exact, case-sensitive description both
     * match, or null if none does.
     */
    public static Integer getLookUpValueId(Integer id, String description){
        for(LookupValue lookupValue : lookUps){
            if(Objects.equals(lookupValue.getLookupId(), id) && lookupValue.getDescription().equals(description)){
                return lookupValue.getLookupValueId();
            }
        }
        return null;
    }
}
