package com.evvira;

import com.ixrelor.utility.DivumActivity;

/**
 * An empty activity. All of its behavior comes from DivumActivity.
 */
public class publicTransitList extends DivumActivity {



}
