/*
 * Mutable holder for one seal request: where the seal server is (server, port, context), which
 * organization and seal type to stamp, and where (x, y and a page number). It has no checks, so
 * unset fields stay null or 0; the tests fill one and pass it to the XS_API_SignSDK constructor.
 */
package com.beltatro.XSCloudSealUtil;

//签章请求参数
public class ReqParam {

	private String server;
	/**
	 * Kept as text, so callers convert a numeric port themselves, as the tests do with "" + port.
	 */
	private String port;
	private String context;
	private String orgniaztionId;
	private String sealType;
	private int x;
	private int y;
	private int page;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getOrgniaztionId() {
		return orgniaztionId;
	}

	public void setOrgniaztionId(String orgniaztionId) {
		this.orgniaztionId = orgniaztionId;
	}

	public String getSealType() {
		return sealType;
	}

	public void setSealType(String sealType) {
		this.sealType = sealType;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
