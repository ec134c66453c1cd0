/*
 * Holds shared int constants; BaseActivity uses SKIP as the login request code and checks it again
 * in onActivityResult.
 */
package com.caltetix.teemomaker.base;

public class ActivityResult
{
	public final static int IMAGE_REQUEST_CODE = 10;
	/**拍摄照片*/
	public final static int CAMERA_REQUEST_CODE = 11;
	/**修剪照片*/
	public final static int RESIZE_REQUEST_CODE = 12;
	/**登录跳转*/
	public final static int SKIP=20;
	/**加入购物车*/
	public final static int PUTTING_CAR=21;
	public final static int BUY_NOW=22;
	
	public final static int OPEN_LEFT=23;
}
