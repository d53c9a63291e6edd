package com.alvozo.asklib.ui;

import com.alvozo.client.ui.main.AboutActivity;

/**
 * About page of the ask-politics module, the app's AboutActivity.
 */
public class WlwzAboutActivity extends AboutActivity {
}
