package com.ixrelor.mylowermainland;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name that the manifest declares for map access.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="com.ixrelor.mylowermainland.permission.MAPS_RECEIVE";
    }
}
