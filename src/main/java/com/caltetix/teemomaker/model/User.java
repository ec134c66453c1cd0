/*
 * Holds one user's id, name, alias and avatar path; the constructor copies its four arguments into
 * these public fields.
 */
package com.caltetix.teemomaker.model;

public class User {

	public User(String Uid, String UserName, String Alias, String HeadUrl){
		this.Uid = Uid;
		this.UserName = UserName;
		this.Alias = Alias;
		this.HeadUrl = HeadUrl;
	}
	
	public String Uid;			// 用户ID
	public String UserName;		// 用户名
	public String Alias;		// 用户昵称
	public String HeadUrl;		// 头像资源路径
}
