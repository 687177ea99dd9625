package com.evvira.dashboard.news;

import com.ixrelor.utility.DivumActivity;

/**
 * Adds no behavior of its own beyond DivumActivity.
 */
public class CategoryNewsList extends DivumActivity {

}
