/*
 * Declares an activity with no members beyond those of DivumActivity.
 */
package com.evvira.dashboard;

import com.ixrelor.utility.DivumActivity;

public class DealsDetails extends DivumActivity{
}
