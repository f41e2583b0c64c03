/*
 * An empty activity whose whole behaviour comes from BaseActivity.
 */
package com.web.browser.ui.activity;

public class ResetDefaultAppActivity extends BaseActivity {
}
