/*
 * Static methods that POST to product and app-page endpoints through QHttpClient and turn each
 * JSON reply into model objects delivered through a Function callback. Each builds a form-encoded
 * parameter string, hands it with an anonymous ConnectionHandler to PostConnection and returns at
 * once; results arrive later in that handler. The list and page-change calls accept a reply only
 * with status 1, while the two page-layout calls take any reply carrying the expected keys. Parse
 * errors and transport failures both end in onFailure, with 0 or a fixed message.
 */
package com.caltetix.teemomaker.presenter;

import android.content.Context;

import com.caltetix.teemomaker.base.CommonList;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.model.Sort;
import com.caltetix.teemomaker.ui.mylibrary.MyProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter {

	/**
	 * Loads the category tree from product_list with cat_id=0, p=1 and type=1, building one Sort
	 * per top-level category with its children in list, or list set to null when the category has
	 * no child key.
	 */
	public static void GetProductSort(Context context,
			final Function.ProductSortRequest mProductSortRequest) {
		String params = "cat_id=0&p=1&type=1";
		QHttpClient.PostConnection(context, Qurl.product_list, params,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						JSONArray temp;
						JSONObject t;
						try {
							if (result.getInt("status") == 1) {
								JSONObject content = result
										.getJSONObject("content");
								if (content.has("category")) {
									ArrayList<Sort> Sorts = new CommonList<Sort>();
									temp = content.getJSONArray("category");
									for (int i = 0; i < temp.length(); i++) {
										t = temp.getJSONObject(i);
										Sort mSort = new Sort();
										mSort.cid = t.getString("cid");
										mSort.cat_name = t
												.getString("cat_name");
										if (t.has("child")) {
											JSONArray temp2;
											mSort.list = new ArrayList<Sort>();
											temp2 = t.getJSONArray("child");
											for (int l = 0; l < temp2.length(); l++) {
												// t is reused for the child objects; this is
												// harmless because mSort already holds the parent's
												// cid and name, and the outer loop reassigns t at
												// its top.
												t = temp2.getJSONObject(l);
												Sort two = new Sort();
												two.cid = t.getString("cid");
												two.cat_name = t
														.getString("cat_name");
												mSort.list.add(two);
											}
										} else {
											mSort.list = null;
										}
										Sorts.add(mSort);
									}
									mProductSortRequest.onSuccess(Sorts);
									return;
								}
								// A status-1 reply without a category key is treated as a failure,
								// the same as a bad status.
								mProductSortRequest.onFailure(0);
							} else {
								mProductSortRequest.onFailure(0);
								return;
							}
						} catch (JSONException e) {
							mProductSortRequest.onFailure(0);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mProductSortRequest.onFailure(0);

					}
				});
	}

	/**
	 * Fetches one page of products for category sort, e.g. sort "5" and page 2 give
	 * "cat_id=5&p=2"; the share block, when present, fills the four share strings, which otherwise
	 * reach onSuccess as null.
	 */
	public static void GetProductList(Context context, String sort, int page,
			final Function.HomeListRequest mHomeRequest) {
		String params = "cat_id=" + sort + "&p=" + page;
		QHttpClient.PostConnection(context, Qurl.product_list, params,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						JSONArray temp;
						JSONObject t;
						try {
							if (result.getInt("status") == 1) {
								String title, link, content, picurl;
								title = link = content = picurl = null;
								// Once share exists all four keys are required; one missing key
								// throws and the whole page is reported as onFailure(0).
								if (result.has("share")) {
									JSONObject share = result
											.getJSONObject("share");
									content = share.getString("content");
									link = share.getString("link");
									title = share.getString("title");
									picurl = share.getString("picurl");
								}
								JSONObject content1 = result
										.getJSONObject("content");
								ArrayList<Advert> ads = new ArrayList<Advert>();
								CommonList<Product> mProducts = new CommonList<Product>();
								temp = content1.getJSONArray("productlist");
								for (int i = 0; i < temp.length(); i++) {
									t = temp.getJSONObject(i);
									Product product = new Product();
									product = product.get(t);
									mProducts.add(product);
								}
								// mall_ad is required even when the caller only needs products;
								// its absence throws and fails the whole request.
								temp = content1.getJSONArray("mall_ad");
								for (int i = 0; i < temp.length(); i++) {
									t = temp.getJSONObject(i);
									Advert ad = new Advert();
									ad.link = t.getString("link");
									ad.link_type = t.getInt("link_type");
									ad.link_value = t.getString("link_value");
									ad.picurl = t.getString("picurl");
									ads.add(ad);
								}
								mHomeRequest.onSuccess(mProducts, ads, title,
										link, content, picurl);
								// noMore runs only after onSuccess, so the caller receives the
								// page, possibly empty, before learning whether paging has ended.
								if (mProducts.size() == 0) {
									mHomeRequest.noMore(true);
								} else {
									mHomeRequest.noMore(false);
								}

								return;

							} else {
								mHomeRequest.onFailure(0);
								return;
							}
						} catch (JSONException e) {
							mHomeRequest.onFailure(0);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mHomeRequest.onFailure(0);
					}
				});
	}

	/**
	 * Same parsing as GetProductList against the recommended-products endpoint, sending only the
	 * page number and reading no share block.
	 */
	public static void GetRecommendList(Context context, int page,
			final Function.ProductListRequest mHomeRequest) {
		String params = "p=" + page;
		QHttpClient.PostConnection(context, Qurl.productlist_tuijian, params,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						JSONArray temp;
						JSONObject t;
						try {
							if (result.getInt("status") == 1) {
								JSONObject content1 = result
										.getJSONObject("content");
								ArrayList<Advert> ads = new ArrayList<Advert>();
								CommonList<Product> mProducts = new CommonList<Product>();
								temp = content1.getJSONArray("productlist");
								for (int i = 0; i < temp.length(); i++) {
									t = temp.getJSONObject(i);
									Product product = new Product();
									product = product.get(t);
									mProducts.add(product);
								}
								temp = content1.getJSONArray("mall_ad");
								for (int i = 0; i < temp.length(); i++) {
									t = temp.getJSONObject(i);
									Advert ad = new Advert();
									ad.link = t.getString("link");
									ad.link_type = t.getInt("link_type");
									ad.link_value = t.getString("link_value");
									ad.picurl = t.getString("picurl");
									ads.add(ad);
								}
								mHomeRequest.onSuccess(mProducts, ads);
								if (mProducts.size() == 0) {
									mHomeRequest.noMore(true);
								} else {
									mHomeRequest.noMore(false);
								}

								return;

							} else {
								mHomeRequest.onFailure(0);
								return;
							}
						} catch (JSONException e) {
							mHomeRequest.onFailure(0);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mHomeRequest.onFailure(0);
					}
				});
	}

	/**
	 * Loads one page of the user's own products with totals and a category filter list; parameters
	 * go p first, then catid, e.g. page 1 and sort "" give "p=1&catid=".
	 */
	public static void GetMyProductList(Context context, String sort, int page,
			final Function.MyProductListRequest mMyProductListRequest) {

		String params = "p=" + page + "&catid=" + sort;
		QHttpClient.PostConnection(context, Qurl.myproductlist, params,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						JSONArray temp;
						JSONObject t;
						JSONObject catids;
						try {
							if (result.getInt("status") == 1) {
								CommonList<MyProduct> mProducts = new CommonList<MyProduct>();
								ArrayList<Sort> Sorts = new ArrayList<Sort>();
								// A synthetic entry with an empty cid and a null list is always
								// placed at index 0, ahead of the categories from catids, so the
								// returned list is never empty.
								Sort mSort = new Sort();
								mSort.cid = "";
								mSort.cat_name = "全部";
								mSort.list = null;
								Sorts.add(mSort);
								// Here content is the product array itself, unlike the other list
								// calls where content is an object holding productlist.
								temp = result.getJSONArray("content");
								for (int i = 0; i < temp.length(); i++) {
									t = temp.getJSONObject(i);
									MyProduct product = new MyProduct(t);
									mProducts.add(product);
								}
								double shouyitotal = result
										.getDouble("shouyitotal");
								String tfangwen = result.getString("tfangwen");
								String tordernum = result.getString("tordernum");
								// catids is a JSON object keyed by names, not an array; only its
								// values are used, and each must carry cat_id, cat_name and a
								// child array.
								catids = result.getJSONObject("catids");

								// names() returns null for an empty object, so this check lets a
								// reply with no categories still succeed with just the synthetic
								// entry.
								JSONArray catidKeys = catids.names();
								if (catidKeys != null) {
									for (int i = 0; i < catidKeys.length(); i++) {
										t = catids.getJSONObject(catidKeys
												.getString(i));
										Sort mSort2 = new Sort();
										mSort2.cid = t.getString("cat_id");
										mSort2.cat_name = t
												.getString("cat_name");
										JSONArray mChild = t
												.getJSONArray("child");
										// An empty child array leaves list at Sort's default,
										// whereas GetProductSort sets list to null explicitly when
										// the child key is absent.
										if (mChild.length() > 0) {
											mSort2.list = new ArrayList<Sort>();
											for (int j = 0; j < mChild.length(); j++) {
												JSONObject child = mChild
														.getJSONObject(j);
												Sort mSort3 = new Sort();
												mSort3.cid = child
														.getString("cat_id");
												mSort3.cat_name = child
														.getString("cat_name");
												mSort2.list.add(mSort3);
											}
										}
										Sorts.add(mSort2);
									}
								}

								mMyProductListRequest.onSuccess(Sorts,
										mProducts, shouyitotal, tfangwen,
										tordernum);
								if (mProducts.size() == 0) {
									mMyProductListRequest.noMore(true);
								} else {
									mMyProductListRequest.noMore(false);
								}
								return;
							} else {
								mMyProductListRequest.onFailure(0);
								return;
							}
						} catch (JSONException e) {
							mMyProductListRequest.onFailure(0);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mMyProductListRequest.onFailure(0);

					}
				});

	}

	/**
	 * 获取app的灵活布局
	 * 
	 * @param context
	 * @param mAppPagerReuest
	 */
	public static void GetAppPager(Context context,
			final Function.AppPagerReuest mAppPagerReuest) {
		// status is not checked: any reply with background_color and content succeeds, and the
		// title is passed as an empty string.
		QHttpClient.PostConnection(context, Qurl.myapppage_caltetix,
				"type=myapppage", new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							mAppPagerReuest.onSuccess("",
									result.getString("background_color"),
									result.getJSONArray("content"));
						} catch (JSONException e) {
							mAppPagerReuest.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mAppPagerReuest.onFailure("网络连接失败");
					}

				});

	}

	/**
	 * 获取自定义页面的数据
	 * 
	 * @param context
	 * @param id
	 * @param mAppPagerReuest
	 */
	public static void GetCustomAppPager(Context context, String id,
			final Function.AppPagerReuest mAppPagerReuest) {
		// id is appended straight onto Qurl.getapppage with no separator added here, and the POST
		// body is empty.
		QHttpClient.PostConnection(context, Qurl.getapppage + id, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							mAppPagerReuest.onSuccess(result
									.getString("title"), result
									.getString("background_color"), result
									.getJSONArray("content"));
						} catch (JSONException e) {
							mAppPagerReuest.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mAppPagerReuest.onFailure("网络连接失败");
					}

				});
	}

	/**
	 * 删除菜单页面
	 * 
	 * @param context
	 * @param id
	 * @param mAppPagerChangeReuest
	 */
	public static void AppPagerDelete(Context context, String id,
			final Function.AppPagerChangeReuest mAppPagerChangeReuest) {
		// Delete and add share one endpoint and differ only in the type value; the server's info
		// text is passed on for both success and refusal.
		QHttpClient.PostConnection(context, Qurl.myapppage_caltetix,
				"type=delapppage" + "&apppage_id=" + id,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (result.getInt("status") == 1) {
								mAppPagerChangeReuest.onSuccess(result
										.getString("info"));
							} else {
								mAppPagerChangeReuest.onFailure(result
										.getString("info"));
							}
						} catch (JSONException e) {
							mAppPagerChangeReuest.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mAppPagerChangeReuest.onFailure("网络连接失败");
					}

				});
	}

	/**
	 * 添加菜单页面
	 * 
	 * @param context
	 * @param id
	 * @param mAppPagerChangeReuest
	 */
	public static void AppPagerAdd(Context context, String id,
			final Function.AppPagerChangeReuest mAppPagerChangeReuest) {
		QHttpClient.PostConnection(context, Qurl.myapppage_caltetix,
				"type=addapppage" + "&apppage_id=" + id,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (result.getInt("status") == 1) {
								mAppPagerChangeReuest.onSuccess(result
										.getString("info"));
							} else {
								mAppPagerChangeReuest.onFailure(result
										.getString("info"));
							}
						} catch (JSONException e) {
							mAppPagerChangeReuest.onFailure("返回数据错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mAppPagerChangeReuest.onFailure("网络连接失败");
					}

				});
	}

}
