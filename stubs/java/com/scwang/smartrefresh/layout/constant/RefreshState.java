// Stand-in for SmartRefreshLayout's RefreshState (the states the app reads).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState { None, Refreshing, Loading }
