/*
 * Lets list adapters ask their host for more rows, passing how many they already hold.
 */
package com.ixrelor.nonui;

public interface ActivityCallback {
    void loadNextPage(int nextLoadCount);
}
