package com.caltetix.teemomaker.model;

import java.util.List;

/**
 * Categories nest through list; nothing limits the depth.
 */
public class Sort {
	public String cid;
	public String cat_name;
	public List<Sort> list;
}
