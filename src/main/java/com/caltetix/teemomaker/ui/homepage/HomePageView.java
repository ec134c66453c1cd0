/*
 * Shows a pull-to-refresh product list with a banner header, above which sit a row of top-level
 * category tabs and an optional row of second-level tabs. Categories are fetched once via
 * ProductListPresenter.GetProductSort; building the tabs selects the first one, and that selection
 * triggers the first list load. A tab with no children puts its own id into the shared id field
 * and reloads; a tab with children builds the second row and selects its first child, which sets
 * id and reloads. List pages come from GetProductList using the shared id and page fields: Refresh
 * resets page to 1, each successful response increments it, and a page-1 response replaces the
 * list instead of appending.
 */
package com.caltetix.teemomaker.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.widget.FocusMap;
import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.model.Sort;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductListPresenter;
import com.caltetix.teemomaker.ui.CarContListener;
import com.caltetix.teemomaker.ui.product.ProductDetail2;

import java.util.ArrayList;
import java.util.List;

public class HomePageView extends LinearLayout  {
	Context mContext;
	PullToRefreshListView HomeList;
	HomeListAdapter adapter;
	FocusMap mFocusMap;
	ProgressBar progressBar;
	View iv_no_data;
	
	/**
	 * Page number for the next list request. Refresh resets it to 1 and each successful response
	 * adds one, so a pull-up always asks for the page after the last one received.
	 */
	int page = 1;
	/**
	 * Category id sent with every list request. It stays empty until Sortselect or twoSortselect
	 * assigns the selected tab's cid.
	 */
	String id = new String();
	CarContListener mCarContListener;
	
	
	public HomePageView(Context context, CarContListener carContListener) {
		super(context);
		mCarContListener = carContListener;
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_home_page, this);
		// Must run after inflate, because initList looks up the child views that inflate just
		// created.
		initList();
	}

	private void initList() {
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_title)).setText("首页");
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		// The tab containers are looked up here so that the category callback and Sortselect can
		// fill them later.
		lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
		hv_two_sort = findViewById(R.id.hv_two_sort);
		lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
		homeSort = findViewById(R.id.homeSort);
		
		
		adapter = new HomeListAdapter(mContext, mCarContListener);
		HomeList = (PullToRefreshListView) findViewById(R.id.homeList);
		
		mFocusMap = new FocusMap(mContext);
		// The banner is a list header view, so list positions include it. The click handler
		// therefore reads items through the parent's adapter, which accounts for the header
		// offset.
		HomeList.getRefreshableView().addHeaderView(mFocusMap);
		HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1.
				Refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the current value of page, which is the next unloaded page.
				getListData();
			}
		});
		HomeList.setAdapter(adapter);
		HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product product = (Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				mContext.startActivity(intent);
			}
		});
		
		// Nothing is loaded here directly; the first list load happens when building the tabs
		// selects tab 0.
		getSortData();
	}
	
	private void Refresh() {
		page = 1;
		getListData();
	}
	
	private void getListData() {
		// The empty-state image is hidden while a request is in flight and is re-evaluated in each
		// callback.
		iv_no_data.setVisibility(View.GONE);
		ProductListPresenter.GetProductList(mContext, id, page, new Function.HomeListRequest() {
			@Override
			public void onSuccess(ArrayList<Product> products, ArrayList<Advert> ads,String title, String link, String content, String img) {
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				// A page-1 response replaces the list. The adapter is cleared and set again, which
				// takes the list back to the top.
				if(page == 1){
					adapter.clear();
					HomeList.setAdapter(adapter);
				}
				// For example, after page 1 arrives, page becomes 2, so the next pull-up requests
				// page 2.
				page++;
				adapter.add(products);
				// The empty image depends on the adapter's total count, not on this response. A
				// later page that returns nothing still shows the earlier items.
				if(adapter.getCount() == 0){
					iv_no_data.setVisibility(View.VISIBLE);
				}else{
					iv_no_data.setVisibility(View.GONE);
				}
				
				// The banner is replaced by the ads from every successful response, including
				// later pages.
				mFocusMap.setAdapter(ads);
				mFocusMap.setAutomaticsliding(true);
				
			}
			@Override
			public void onFailure(int code) {
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				if(adapter.getCount() == 0){
					iv_no_data.setVisibility(View.VISIBLE);
				}else{
					iv_no_data.setVisibility(View.GONE);
				}
			}
			@Override
			public void noMore(Boolean noMore) {
				// When there are no more pages, only pull-down stays enabled. Otherwise both pull
				// directions are allowed.
				if (noMore){
					HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					HomeList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}
	
	ArrayList<SortView> SortViews;
	View homeSort;
	LinearLayout lt_sort;
	LinearLayout lt_two_sort;
	View hv_two_sort;
	/**
	 * Holds one top-level tab's label, underline, category id, and child categories. An empty
	 * child list makes the tab a leaf.
	 */
	class SortView{
		TextView cat_name;
		View line;
		String id;
		List<Sort> list;
	}
	/**
	 * The null check means categories are requested only once. The callback checks again, so a
	 * second response cannot rebuild tabs that already exist.
	 */
	private void getSortData() {
		if (SortViews == null) {
			ProductListPresenter.GetProductSort(mContext, new Function.ProductSortRequest() {
				@Override
				public void onFailure(int code) {
					
				}
				@Override
				public void onSuccess(ArrayList<Sort> Sorts) {
					if (SortViews == null) {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						SortViews = new ArrayList<SortView>();
						lt_sort.removeAllViews();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						for(int i=0;i<Sorts.size();i++){
							Sort sort = Sorts.get(i);
							SortView sortView = new SortView();
							View view = inflater.inflate(R.layout.sort_view, null);
							// The tag stores the tab's index, so one shared click listener can
							// find the matching SortViews entry.
							view.setTag(i);
							view.setOnClickListener(sortClickListener);
							sortView.list = sort.list;
							sortView.id = sort.cid;
							sortView.cat_name = (TextView) view.findViewById(R.id.cat_name);
							sortView.line = view.findViewById(R.id.line);
							sortView.cat_name.setText(sort.cat_name);
							// Tab 0 is drawn highlighted and every other tab gets the plain
							// underline. Sortselect(0) below then applies the same highlight and
							// loads that tab's data.
							if(i==0){
								sortView.cat_name.setTextSize(16);
								sortView.cat_name.setTextColor(0xfff24a6c);
								sortView.cat_name.getPaint().setFakeBoldText(true);
								sortView.line.setBackgroundColor(0xfff24a6c);
							}else{
								sortView.line.setBackgroundColor(0xffd9d9d9);
							}
							SortViews.add(sortView);
							lt_sort.addView(view, params);
						}
						// With no categories, no tab is selected and no list request is made.
						if (Sorts.size() > 0) {
							Sortselect(0);
						}
					}
				}
			});
		}
	}
	
	OnClickListener sortClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Sortselect((Integer)v.getTag());
		}
	};
	/**
	 * Index of the highlighted top-level tab, or -1 when none is highlighted yet.
	 */
	int Sortcurrent = -1;
	private void Sortselect(int position) {
		// Tapping the tab that is already selected does nothing, so the list is not reloaded.
		if (Sortcurrent !=position) {
			if(Sortcurrent !=-1){
				SortView sortView = SortViews.get(Sortcurrent);
				sortView.cat_name.setTextSize(14);
				sortView.cat_name.setTextColor(0xff737a7d);
				sortView.cat_name.getPaint().setFakeBoldText(false);
				sortView.line.setBackgroundColor(0xffd9d9d9);
			}
			SortView sortView = SortViews.get(position);
			sortView.cat_name.setTextSize(16);
			sortView.cat_name.setTextColor(0xfff24a6c);
			sortView.cat_name.getPaint().setFakeBoldText(true);
			sortView.line.setBackgroundColor(0xfff24a6c);
			
			
			// A leaf tab takes its own id, empties the list, shows the spinner, hides the second
			// row, and reloads from page 1.
			if (sortView.list == null || sortView.list.size() == 0) {
				id = sortView.id;
				adapter.clear();
				HomeList.setAdapter(adapter);
				progressBar.setVisibility(View.VISIBLE);
				hv_two_sort.setVisibility(View.GONE);
				Refresh();
			}else{
				hv_two_sort.setVisibility(View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// The second row is rebuilt from scratch each time a parent tab is selected.
				twoSortViews = new ArrayList<twoSortView>();
				lt_two_sort.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				for(int i=0;i<sortView.list.size();i++){
					Sort sort = sortView.list.get(i);
					twoSortView twosortView = new twoSortView();
					TextView tview = (TextView) inflater.inflate(R.layout.two_sort_view, null);
					tview.setTag(i);
					twosortView.cat_name = tview;
					twosortView.id = sort.cid;
					twosortView.cat_name.setOnClickListener(twosortClickListener);
					twosortView.cat_name.setText(sort.cat_name);
					twoSortViews.add(twosortView);
					lt_two_sort.addView(tview, params);
				}
				// twoSortcurrent is reset so that twoSortselect(0) is not skipped when the
				// previous parent's selection happened to be index 0.
				twoSortcurrent = -1;
				twoSortselect(0);
			}
			
			// Recorded only after the new tab has been styled and loaded, so the next call knows
			// which tab to un-highlight.
			Sortcurrent = position;
		}
	}
	
	ArrayList<twoSortView> twoSortViews;
	class twoSortView{
		TextView cat_name;
		String id;
	}
	OnClickListener twosortClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			twoSortselect((Integer)v.getTag());
		}
	};
	int twoSortcurrent = -1;
	/**
	 * Highlights the tapped child tab and returns the previous one to normal size. It then sets id
	 * to the child's cid, empties the list, and reloads from page 1. For example, if a parent has
	 * children [A, B], selecting the parent loads A, and tapping B then reloads with B's cid.
	 */
	private void twoSortselect(int position) {
		if (twoSortcurrent !=position) {
			if(twoSortcurrent !=-1){
				twoSortView twosortview = twoSortViews.get(twoSortcurrent);
				twosortview.cat_name.setTextSize(14);
				twosortview.cat_name.getPaint().setFakeBoldText(false);
			}
			twoSortView sortView = twoSortViews.get(position);
			sortView.cat_name.setTextSize(16);
			sortView.cat_name.getPaint().setFakeBoldText(true);
				
			twoSortcurrent = position;
			id = sortView.id;
			adapter.clear();
			HomeList.setAdapter(adapter);
			progressBar.setVisibility(View.VISIBLE);
			Refresh();
		}
	}
}
