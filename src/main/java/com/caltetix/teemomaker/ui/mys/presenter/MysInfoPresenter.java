/*
 * Static methods that back the personal-centre, withdrawal, bank-card, balance, order and Alipay
 * screens: each posts a form string to one Qurl endpoint through QHttpClient.PostConnection and
 * turns the JSON reply into model objects for a callback. The methods return at once and keep no
 * shared state; their results arrive later in an anonymous ConnectionHandler. A handler checks the
 * success flag, builds the result and calls the callback with code 1. A server-side refusal or
 * transport failure goes to onFailure. In the MysInfoRequest and MysInfoRequest2 methods, a JSON
 * parse error comes back through onSuccess with code 0 and an error string.
 */
package com.caltetix.teemomaker.ui.mys.presenter;

import android.content.Context;
import android.net.Uri;

import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.AlipayAccount;
import com.caltetix.teemomaker.ui.mys.info.BankGridViewInfo;
import com.caltetix.teemomaker.ui.mys.info.MysInfo;
import com.caltetix.teemomaker.ui.mys.info.StatusInfo;
import com.caltetix.teemomaker.ui.mys.personalinfo.BankCardListInfo;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls are independent and can run at the same time. Callers of the
 * MysInfoRequest methods must check the int code before casting the payload, because code 0
 * carries a message string instead of the model.
 */
public class MysInfoPresenter {

	/**
	 * 获取个人中心信息
	 */
	public static void getMysInfo(Context ctx, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
		// Posts paramStr to Qurl.mycenter, and the reply is parsed into one MysInfo. Any missing
		// or mistyped key below throws JSONException, so no partly filled MysInfo is ever
		// delivered.
		QHttpClient.PostConnection(ctx, Qurl.mycenter, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// The success flag here is the integer "status" field. Other methods
							// in this class test "is_success" instead.
							if (jsonObject.getInt("status") == 1) {
								JSONObject object = jsonObject
										.getJSONObject("content");
								MysInfo myinfo = new MysInfo();
								myinfo.setTshouru(object.getDouble("tshouru"));
								myinfo.setYshouru(object.getDouble("yshouru"));
								myinfo.setZhichu(object.getDouble("zhichu"));
								// The remaining balance comes from the server key "charge", not
								// from a key named after the setter.
								myinfo.setRemain(object.getDouble("charge"));						
								myinfo.setAllIncome(object.getDouble("allIncome"));														
								myinfo.setTfangwen(object
										.getString("tfangwen"));
								myinfo.setTordernum(object
										.getString("tordernum"));								
								myinfo.setUrl(object.getString("url"));
								myinfo.setXinshou(object.getString("xinshou"));
								myinfo.setYongjin(object.getString("yongjin"));
								myinfo.setMessageNum(object.getString("messageNum"));
								myinfo.setYaoqingma(object.getString("yaoqingma"));
								// The incomplete-profile text is set when either tel or
								// customer_alias is an empty string. For example, tel "" with any
								// alias gives the marker, and both non-empty give "".
								if (object.getString("tel").equals("") || object.getString("customer_alias").equals("")) {
									myinfo.setPrivateinfo("未填写完整");
								} else {
									myinfo.setPrivateinfo("");
								}
								myinfo.setMyfenxiaoshang(object.getString("pnum"));
								myinfo.setShouxin_status(object.getString("isshouxin" ));
								myinfo.setText(object.getString("wenzi" ));
								myinfo.customer_alias =object.getString("customer_alias" );
								myinfo.tel=object.getString("tel" );
								myinfo.setService_phone(object.getString("phone_num") );
								// An empty "ad" array gives an empty imglist. A single entry
								// without link, link_type, picurl or link_value aborts the whole
								// parse.
								JSONArray jArray=object.getJSONArray("ad" );
								ArrayList<Advert> imglist=new ArrayList<Advert>();
								for(int i=0;i<jArray.length();i++){
									JSONObject j= jArray.getJSONObject(i);
									Advert myImage=new Advert();
									myImage.link=j.getString("link" );
									myImage.link_type=j.getInt("link_type" );	
									myImage.picurl=j.getString("picurl" );	
									myImage.link_value=j.getString("link_value" );	
									imglist.add(myImage);
								}
								myinfo.setImglist(imglist );
								
								
								// The "share" object is required. If it is absent, the call ends
								// in the catch block with code 0.
								JSONObject jModel=object.getJSONObject("share" );
								
								myinfo.setShare_content(jModel.getString("content" ));
								myinfo.setShare_picurl(jModel.getString("picurl" ));
								
								myinfo.setShare_url(jModel.getString("url" ));
								myinfo.setShare_title(jModel.getString("title" ));
								mysinforequest.onSuccess(1, myinfo);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							// Parse errors are reported through onSuccess with code 0, not through
							// onFailure. The second argument is then this message string, not a
							// MysInfo.
							mysinforequest.onSuccess(0, "系统繁忙，请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}
	/**
	 *故乡提现
	 */
	public static void getStatus(Context ctx, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
		// Qurl.user_tixian is also used by Withdraw and getBanklist. What the server returns
		// depends only on paramStr, and this parser expects the bind-status shape.
		QHttpClient.PostConnection(ctx, Qurl.user_tixian, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
								// "is_success" is read with getString and compared to the text
								// "1". A reply without the key throws and lands in the catch
								// block.
								if (jsonObject.getString("is_success").equals("1")) {
								
								StatusInfo info=new StatusInfo();
								info.setIs_already_bind_bank(jsonObject.getInt("is_already_bind_bank"));
								// Card details and withdrawal limits are read only when
								// is_already_bind_bank is 1. Otherwise the StatusInfo carries just
								// the bind flag.
								if(jsonObject.getInt("is_already_bind_bank")==1){
									
									info.setPrompt_info(jsonObject.getString("prompt_info"));
									info.setTixian_min_money(jsonObject.getDouble("tixian_min_money"));
									info.setTixian_max_money(jsonObject.getDouble("tixian_max_money"));
									info.setTixian_max_num(jsonObject.getString("tixian_max_num"));
									info.setToday_already_tixian_num(jsonObject.getString("today_already_tixian_num"));
									JSONArray jArray=jsonObject.getJSONArray("bank_list");
									// Only the first bound card is shown. An empty bank_list makes
									// getJSONObject(0) throw, which gives code 0.
									JSONObject jModel=jArray.getJSONObject(0);
									
									info.setBank_id(jModel.getString("bind_id"));
									info.setBank_name(jModel.getString("bank_name"));
									info.setImg_bank_url(jModel.getString("picurl"));
									// The card number must have at least four characters. For
									// "6222000011112345" (length 16), substring(12, 16) keeps
									// "2345" as the tail.
									int lenth=jModel.getString("card").length();
									info.setTail(jModel.getString("card").substring(lenth-4, lenth));
								}
								mysinforequest.onSuccess(1, info);
							} else {
								
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}
	/**
	 * 故乡提现
	 */
	public static void Withdraw(Context ctx, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
		QHttpClient.PostConnection(ctx, Qurl.user_tixian, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getString("is_success").equals("1")) {
								// The success payload is the "is_success" text itself, so callers
								// receive "1" and not a model.
								mysinforequest.onSuccess(1, jsonObject.getString("is_success"));
								
							} else {
								// The server's own "info" text is passed on failure, unlike the
								// fixed message in the sibling methods.
								mysinforequest.onFailure(jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}
	
	/**
	 * 获取银行信息
	 */
	public static void getBankInfo(Context ctx, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
		// Qurl.bank is shared with bindBank. This handler expects "content" to be an array of
		// banks with id, picurl and name.
		QHttpClient.PostConnection(ctx, Qurl.bank, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getInt("status") == 1) {
								ArrayList<BankGridViewInfo> mListBank = new ArrayList<BankGridViewInfo>();
								JSONArray object = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < object.length(); i++) {
									JSONObject o = object.getJSONObject(i);
									BankGridViewInfo info = new BankGridViewInfo();
									info.setBank_id(o.getString("id"));
									info.setBank_img_url(o.getString("picurl"));
									info.setBank_name(o.getString("name"));
									mListBank.add(info);
								}
								// The list is delivered even when empty, for example when
								// "content" is [].
								mysinforequest.onSuccess(1, mListBank);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 绑定银行
	 */
	public static void bindBank(Context ctx, String paramStr,
			final MysInfoInterface.MysInfoRequest mysinforequest) {
		QHttpClient.PostConnection(ctx, Qurl.bank, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getInt("status") == 1) {
								// On success the caller gets the server's "info" message rather
								// than any bank data.
								mysinforequest.onSuccess(1,
										jsonObject.getString("info"));
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 充值和提现
	 * 
	 * @param ctx
	 *            上下文指针
	 * @param act
	 *            0充值 1提现
	 * @param paramStr
	 *            POST条件参数
	 * @param mysinforequest
	 *            接口
	 */
	public static void charge(Context ctx, final int act, String paramStr,
			final MysInfoInterface.MysInfoRequest2 mysinforequest) {
		// act does not change the request, only how the reply is parsed. It is final so that the
		// anonymous handler can read it.
		QHttpClient.PostConnection(ctx, Qurl.user_recharge, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// Here "is_success" is read as an int, so the text "1" is not accepted
							// the way it is in getStatus.
							if (jsonObject.getInt("is_success") == 1) {
								if (act == 0) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									// A "yue" value that reads as the text "null" is replaced with
									// "0.00", so the map always holds a displayable balance.
									// "username" is required.
									if (!jsonObject.getString("yue").equals(
											"null"))
										map.put("yue",
												jsonObject.getString("yue"));
									else
										map.put("yue", "0.00");
									map.put("username",
											jsonObject.getString("username"));
									mysinforequest.onSuccess(1, map);
								} else {
									// When act is not 0, a "content" object means only its "sign"
									// string is returned. Otherwise the four-argument onSuccess
									// receives order_title, total_fee and gooods_name, with that
									// key spelled as the server sends it.
									if(jsonObject.has("content")){
										JSONObject object = jsonObject.getJSONObject("content");
										mysinforequest.onSuccess(1,object.getString("sign"));
									}else
										mysinforequest
										.onSuccess(
												1,
												jsonObject
														.getString("order_title"),
												jsonObject
														.getString("total_fee"),
												jsonObject
														.getString("gooods_name"));
								}
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	public static void AcountInfo(Context ctx, String paramStr,
			final MysInfoInterface.MysInfoRequest mysinforequest) {
		// Posts to Qurl.user_balance and returns user.totalnum as a double payload with code 1.
		QHttpClient.PostConnection(ctx, Qurl.user_balance, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getInt("is_success") == 1) {
								JSONObject jModel = jsonObject
										.getJSONObject("user");

								mysinforequest.onSuccess(1,
										jModel.getDouble("totalnum"));
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/**
	 * 故乡银行卡
	 */
	public static void getBanklist(Context ctx, String paramStr,
			final MysInfoInterface.MysInfoRequest mysinforequest) {
		// Uses the same user_tixian endpoint as getStatus, but here every card in bank_list is
		// turned into a BankCardListInfo.
		QHttpClient.PostConnection(ctx, Qurl.user_tixian, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getInt("is_success") == 1) {

								ArrayList<BankCardListInfo> banklist = new ArrayList<BankCardListInfo>();
								// A missing bank_list is not an error: the caller receives an
								// empty list with code 1.
								if (jsonObject.has("bank_list")) {
									JSONArray jArray = jsonObject
											.getJSONArray("bank_list");

									for (int i = 0; i < jArray.length(); i++) {
										JSONObject o = jArray.getJSONObject(i);
										BankCardListInfo info = new BankCardListInfo();
										info.setBank_user_name(o.getString("bank_username"));//持卡人姓名										
										info.setBankId(o.getString("bind_id"));//id来绑定银行卡								
										info.setBankName(o.getString("bank_name"));//银行名称										
										// Same tail rule as getStatus: each card string needs at
										// least four characters, and its last four become the
										// shown number.
										int lenth=o.getString("card").length();
										info.setBankWeihao(o.getString("card").substring(lenth-4, lenth));//银行尾号	
										info.setImgUrl(o.getString("picurl"));//图片地址
										banklist.add(info);

									}
								}

								mysinforequest.onSuccess(1, banklist);
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}
	/**
	 * 解除故乡银行卡
	 */
	public static void UnbindBankCard(Context ctx, String paramStr,
			final MysInfoInterface.MysInfoRequest mysinforequest) {
		QHttpClient.PostConnection(ctx, Qurl.user_unbind_bank, paramStr,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getInt("is_success") == 1) {
								
								// Success returns a fixed unbound message, and nothing from the
								// server body is used.
								mysinforequest.onSuccess(1, "解除绑定成功");
														
							} else {
								mysinforequest.onFailure("网络请求失败，请稍后再试");
							}
						} catch (JSONException e) {
							mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						mysinforequest.onFailure("网络请求失败，请稍后再试");
					}
				});
	}

	/*
	 * 获取今日订单接口
	 * 用于订单
	 *
	 * */
	public static void getTodaysOrders(Context ctx, String paramsStr, final OrderInterface.OrderRequest mOrderRequest){
		// A fresh list is created for each call, so results from earlier requests are never
		// appended.
		final List<OrderInfo> newOrderList=new ArrayList<OrderInfo>();
		QHttpClient.PostConnection(ctx, Qurl.orderlist, paramsStr, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONObject jo;
				try {					
					// Unlike the MysInfoRequest methods, a server refusal passes the real status
					// code and "info" text to onFailure.
					int status=jsonObject.getInt("status");
					// Any status other than 1 reports the server's info as a failure.
					if(status!=1) {
						mOrderRequest.onFailure(status, jsonObject.getString("info"));
						return;
					}
					// "content" must hold both a "tips" object and a "list" array. The tips are
					// parsed once and copied only into the first order.
					jo = jsonObject.getJSONObject("content").getJSONObject("tips");
					JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
					for(int i=0;i<ja.length();i++){
						OrderInfo info = new OrderInfo();
						// Only the first OrderInfo carries the four status counts. With an empty
						// list, the tips reach the caller nowhere.
						if(i == 0){//读取状态提示
							info.setDaifukuan(jo.getString("daifukuan") );
							info.setDaishouhuo(jo.getString("daishouhuo") );
							info.setYiqueren(jo.getString("yiqueren") );
							info.setTuihuo(jo.getString("tuihuo") );
						}
						JSONObject j = ja.getJSONObject(i);
						info.setActual_pay_money(j.getString("actual_pay_money") );
						info.setNum(j.getString("num"));
						info.setIs_pay_change(j.getString("is_pay_change"));
						info.setCreate_time(j.getString("create_time"));
						info.setOrder_title(j.getString("order_title"));
						info.setContact_num(j.getString("contact_name"));
						JSONArray goodsArray = j.getJSONArray("goodsinfo");
						// Only the first goods entry feeds the picture, subject and count. An
						// order with an empty goodsinfo leaves those fields unset.
						if(goodsArray.length()>0){
							JSONObject goods = goodsArray.getJSONObject(0);
							info.setPicurl(goods.getString("picurl") );
							info.setSubject(goods.getString("subject") );
							info.setGoods_number(goods.getString("goods_number") );
						}
						newOrderList.add(info);
					}
					// onSuccess is called before noMore. noMore(true) is sent exactly when zero
					// orders came back, for example "list": [].
					mOrderRequest.onSuccess(1, newOrderList, "");	
					if(newOrderList.size()==0)
						mOrderRequest.noMore(true);
					else
						mOrderRequest.noMore(false);
				} catch (JSONException e) {							
					e.printStackTrace();
					// Parse errors reuse the transport-failure path, so the caller sees code 0
					// with the network message either way.
					onFailure();
				}
				
			}

			@Override
			public void onFailure() {
				mOrderRequest.onFailure(0, "网络异常，请稍后再试");				
			}
		});
	}
	
	/*
	 * 支付宝账号接口
	 * 用于提现获取和绑定手机
	 * 
	 * */
	public static void getAlipayAccount(Context ctx, final OrderInterface.GetAlipayRequest mGetAlipayRequest){
		//1：获取；2：设置		
		QHttpClient.PostConnection(ctx, Qurl.zhifubao, "type=1", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The request body is fixed to "type=1". onComplete fires first on every reply
				// path, before success or failure, so a progress view can be closed regardless of
				// outcome.
				mGetAlipayRequest.onComplete();
				try {
					int status=jsonObject.getInt("status");
					if (status==1) {
						
						// The whole "content" object goes to the AlipayAccount constructor, which
						// decides which fields it reads.
						mGetAlipayRequest.onSuccess(1, new AlipayAccount(jsonObject.getJSONObject("content")));
					}					
					else{
						// Code 2 marks a server refusal with the server's text. Code 0 is kept for
						// network and parse errors.
						mGetAlipayRequest.onFailure(2, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					mGetAlipayRequest.onFailure(0, "网络异常，请稍后再试");
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onFailure() {
				mGetAlipayRequest.onComplete();
				mGetAlipayRequest.onFailure(0, "网络异常，请稍后再试");
			}
		});
	}
	
	
	/*
	 * 支付宝账号接口
	 * 用于提现获取和绑定手机
	 * 
	 * */
	public static void setAlipayAccount(Context ctx, String name, String account, String id, String type, final OrderInterface.SetAlipayRequest mSetAlipayRequest){
		//1：获取；2：设置		
		QHttpClient.PostConnection(ctx, Qurl.zhifubao, "type="+type+"&card="+Uri.encode(account)+"&name="+Uri.encode(name)+"&id="+id, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The body joins type, the Uri-encoded account as "card", the Uri-encoded name,
				// and id. type and id are not encoded, so they must already be form-safe.
				// onComplete again runs before any outcome.
				mSetAlipayRequest.onComplete();
				try {
					int status=jsonObject.getInt("status");
					if (status==1) {
						mSetAlipayRequest.onSuccess(1, jsonObject.getString("info"));
					}					
					else{
						// Both success and refusal pass the server's "info" text, and only the
						// code (1 or 0) tells them apart.
						mSetAlipayRequest.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					mSetAlipayRequest.onFailure(0, "网络异常，请稍后再试");
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onFailure() {
				mSetAlipayRequest.onComplete();
				// A transport failure gives the same code 0 as a refusal, but with a fixed network
				// message instead of server text.
				mSetAlipayRequest.onFailure(0, "网络异常，请稍后再试");
			}
		});
	}
	
}
