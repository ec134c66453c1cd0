/*
 * Holds one home-page ad: an id, two image strings, a product and a background int.
 */
package com.caltetix.teemomaker.model;

/**首页广告
 */
public class HomeAdv {
	public String id;
	public String img;
	public String img2;
	public Product product;
	public int background;
}
