/*
 * Declares an activity with no members of its own, relying entirely on DivumActivity.
 */
package com.evvira;

import com.ixrelor.utility.DivumActivity;

public class Public_Transit_Details extends DivumActivity {

}
