package com.alvozo.client.ui.main2;

import com.alvozo.client.ui.main.CountylistActivity;

/** The county picker as opened from the news list (MainPagerListFragment). */
public class Countylist2Activity extends CountylistActivity {
}
