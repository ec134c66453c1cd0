package com.caltetix.teemomaker.model;

/**
 * Plain data holder with public fields that nothing here fills or checks.
 */
public class Advert {
	public int link_type;
	public String link;
	public String link_value;
	public String picurl;
}
