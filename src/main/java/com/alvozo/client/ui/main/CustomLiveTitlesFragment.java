package com.alvozo.client.ui.main;

/**
 * Title-arranging panel of the live tab (LiveFragment), the same panel as CustomNewsTitlesFragment.
 */
public class CustomLiveTitlesFragment extends CustomNewsTitlesFragment {
}
