/*
 * Reuses TodayVisitActivity unchanged except that it asks for visit type 2.
 */
package com.caltetix.teemomaker.ui.mylibrary.visit;

/**
 * 历史访问：今天以前的访问记录，最新的在前，分页加载。标题栏是统计页切换菜单（flag 6）。
 */
public class HistoryVisitActivity extends TodayVisitActivity {

	@Override
	protected int getVisitType() {
		return 2;
	}
}
