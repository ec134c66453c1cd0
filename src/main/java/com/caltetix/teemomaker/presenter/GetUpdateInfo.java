/*
 * Holds seven string values read from the cont object of the getalluserinfo reply;
 * GetUpdateInfoPresenter.getUpdate fills it through the setters and then hands it to
 * NewInfoReuest.onSuccess.
 */
package com.caltetix.teemomaker.presenter;

public class GetUpdateInfo {
	/**
	 * Fields are package-private, so code in the presenter package can read them without the
	 * getters; each stays null until its setter runs.
	 */
	String shoucang;
	String dingdan;
	String gouwuche;
	String lishi;
	String youhuiquan;
	String dianping;
	String huodong;

	public String getHuodong() {
		return huodong;
	}

	public void setHuodong(String huodong) {
		this.huodong = huodong;
	}

	public String getDianping() {
		return dianping;
	}

	public void setDianping(String dianping) {
		this.dianping = dianping;
	}

	public String getLishi() {
		return lishi;
	}

	public void setLishi(String lishi) {
		this.lishi = lishi;
	}

	public String getShoucang() {
		return shoucang;
	}

	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}

	public String getYouhuiquan() {
		return youhuiquan;
	}

	public void setYouhuiquan(String youhuiquan) {
		this.youhuiquan = youhuiquan;
	}

	public String getGouwuche() {
		return gouwuche;
	}

	public void setGouwuche(String gouwuche) {
		this.gouwuche = gouwuche;
	}

	public String getDingdan() {
		return dingdan;
	}

	public void setDingdan(String dingdan) {
		this.dingdan = dingdan;
	}
}
