/*
 * Static helpers for registration, login, password recovery and pay-password handling, each
 * posting a form-encoded body to a Qurl endpoint through QHttpClient.PostConnection and turning
 * the JSON reply into an integer code plus a message for the caller's callback. Verification codes
 * are requested with step=1 or act=get_code before the matching submit call (step=2,
 * act=fix_pay_password) sends them back. Login and Login2 write token, avatar, username and alias
 * into the shared Session and set its login flag, which LogOff clears. Passwords go out as
 * Utils.getMD5 output rather than plain text.
 */
package com.caltetix.teemomaker.presenter;

import android.content.Context;

import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter {

    /**
     * The caller builds the whole form body. A reply with status 1 gives code 1, and any other
     * status gives code 0; both pass the server's info text along. A reply missing status or info
     * throws JSONException, so the view gets code 0 with a fixed busy message.
     */
    public static void Registered(final Context context, String params, final Function.StateRequest view) {
        QHttpClient.PostConnection(context, Qurl.register, params,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, jsonObject.getString("info"));
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "系统繁忙，请稍候再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接异常，请稍候再试");
                    }
                });

    }

    /**
     * 获取注册验证码
     * account 账号
     */
    public static void GetRegisteredCode(final Context context, final String UserName,
                                         final Function.StateRequest view) {
        // step=1 on the register endpoint asks for a verification code for the phone number. The
        // reply is mapped the same way as in Registered, except that a parse error gives the
        // network-failure message.
        QHttpClient.PostConnection(context, Qurl.register, "phone_num=" + UserName + "&step=1",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, jsonObject.getString("info"));
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * account 账号
     * password 密码
     */
    public static void Login(final Context context, final String UserName, final String PassWord,
                             final Function.StateRequest view) {
        // The Session is fetched before the request starts so the success callback can store the
        // login result into it.
        final Session mSession = Session.get(context);
        // Besides the credentials, the body carries the device IMEI read from the Session, the MD5
        // of the password, and type=0.
        QHttpClient.PostConnection(context, Qurl.login, "HTTP_IMEI=" + Session.get(context).getImei() + "&username=" + UserName
                        + "&password=" + Utils.getMD5(PassWord) + "&type=0",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {

                                // The four fields are stored and the login flag set before the
                                // view hears code 1, so a view reacting to success already finds
                                // the Session filled. If a later key is missing, the setters that
                                // already ran keep their values, the flag stays unchanged and the
                                // view gets code 0.
                                mSession.setToken(jsonObject.getString("token"));
                                mSession.setImgUrl(jsonObject.getString("avatar"));
                                mSession.setUsername(jsonObject.getString("username"));
                                mSession.setAlias(jsonObject.getString("alias"));
                                mSession.setLogin(true);
                                view.onComplete(1, jsonObject.getString("info"));
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });

    }


    /**
     * step=1 on the login2 endpoint requests the code that the caller later puts into the params
     * for Login2.
     */
    public static void GetLogin2Code(final Context context, final String UserName,
                                     final Function.StateRequest view) {
        QHttpClient.PostConnection(context, Qurl.login2, "phone_num=" + UserName + "&step=1",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, jsonObject.getString("info"));
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * Login2 works like Login, but its params come pre-built and its callback takes a third
     * string. That string is empty on success and on errors; on a rejected login it carries the
     * server's url field. A rejection reply without url throws, so the caller then gets the fixed
     * failure message instead of the server's info.
     */
    public static void Login2(final Context context, String params, final Function.LoginRequest request) {
        final Session mSession = Session.get(context);
        QHttpClient.PostConnection(context, Qurl.login2, params,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {

                                mSession.setToken(jsonObject.getString("token"));
                                mSession.setImgUrl(jsonObject.getString("avatar"));
                                mSession.setUsername(jsonObject.getString("username"));
                                mSession.setAlias(jsonObject.getString("alias"));
                                mSession.setLogin(true);
                                request.onComplete(1, jsonObject.getString("info"), "");
                            } else {
                                request.onComplete(0, jsonObject.getString("info"), jsonObject.getString("url"));
                            }
                        } catch (JSONException e) {
                            request.onComplete(0, "网络连接失败", "");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete(0, "网络连接失败", "");
                    }
                });
    }


    /**
     * 注销登录
     */
    public static void LogOff(Context context) {
        // Only the login flag is cleared; the token, avatar, username and alias stay stored in the
        // Session.
        Session.get(context).setLogin(false);
    }

    /**
     * 找回登录密码
     * phone_num 账号
     * code 验证码
     * password 密码
     */
    public static void FindPassWord(Context context, String UserName, String PassWord, String RegisteredCode
            , final Function.StateRequest view) {
        // This is the second step of recovery. It sends the code obtained by GetFindPassWordCode
        // together with the MD5 of the new password, and it passes the server's info through for
        // both outcomes.
        QHttpClient.PostConnection(context, Qurl.findpassword, "phone_num=" + UserName + "&code=" + RegisteredCode
                        + "&password=" + Utils.getMD5(PassWord) + "&step=2",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, jsonObject.getString("info"));
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * 获取找回登录密码的验证码
     * phone_num 手机号码
     */
    public static void GetFindPassWordCode(Context context, String UserName, final Function.StateRequest view) {
        // First recovery step: step=1 on the findpassword endpoint sends a code to the phone
        // number.
        QHttpClient.PostConnection(context, Qurl.findpassword, "phone_num=" + UserName + "&step=1",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, jsonObject.getString("info"));
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * 获取支付密码的验证码
     */
    public static void GetPayPassWordCode(Context context, final Function.StateRequest view) {
        // Both outcomes use fixed messages, so the server's info is ignored. Any status other than
        // 1 counts as a send failure.
        QHttpClient.PostConnection(context, Qurl.user_pay_password, "act=get_code",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, "发送成功");
                            } else {
                                view.onComplete(0, "发送失败");
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * 检测是否设置支付密码 1否 2是
     */
    public static void CheckPayPassWord(Context context, final Function.StateRequest view) {
        // The codes differ from the other methods. Status 0 gives code 1 (no pay password set),
        // any other status gives code 2 with an empty message, and only a parse error or network
        // failure gives 0. For example, a reply with status 1 reaches the view as onComplete(2,
        // "").
        QHttpClient.PostConnection(context, Qurl.user_pay_password, "act=status",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 0) {
                                view.onComplete(1, "您尚未设置支付密码");
                            } else {
                                view.onComplete(2, "");
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * 修改支付密码
     */
    public static void EditPayPassWord(Context context, String pwd, String code, final Function.StateRequest view) {
        // The code comes from GetPayPassWordCode and the new password is sent as its MD5. Success
        // gives a fixed message, and a rejection passes the server's info.
        QHttpClient.PostConnection(context, Qurl.user_pay_password, "act=fix_pay_password&code=" + code
                        + "&new_pay_password=" + Utils.getMD5(pwd),
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, "修改成功");
                            } else {
                                view.onComplete(0, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

    /**
     * 设置支付密码
     */
    public static void SetPayPassWord(Context context, String pwd, final Function.StateRequest view) {
        // No verification code is sent here, unlike EditPayPassWord. Both success and rejection
        // use fixed messages.
        QHttpClient.PostConnection(context, Qurl.user_pay_password, "act=set_pay_password&pay_password=" + Utils.getMD5(pwd),
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                view.onComplete(1, "设置成功");
                            } else {
                                view.onComplete(0, "设置失败");
                            }
                        } catch (JSONException e) {
                            view.onComplete(0, "网络连接失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        view.onComplete(0, "网络连接失败");
                    }
                });
    }

}
