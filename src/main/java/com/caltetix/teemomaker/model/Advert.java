package com.caltetix.teemomaker.model;

/**
 * One ad of a product list; the presenters fill its public fields from the reply.
 */
public class Advert {
	public int link_type;
	public String link;
	public String link_value;
	public String picurl;
}
