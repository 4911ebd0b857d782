/*
 * Signs a local file through a remote seal service by sending its bytes over HTTP and returning
 * the service's reply bytes. Either constructor fills the host, port, context path, organisation
 * id, seal style and the x, y and page placement, and send reads these fields to build a
 * SignByStreamServlet URL whose query string carries the placement. main builds settings from
 * system properties or defaults, signs one fixed PDF and writes the result to a second file. send2
 * posts a UTF-8 string to any URL and returns the reply, or null after any exception.
 */
package com.beltatro.XSCloudSealUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//云印章签章接口
public class XS_API_SignSDK {

	private String server ="";
	private String port ="";
	private String context ="";
	/**
	 * Sent to the service as the orgnizationid query parameter.
	 */
	private String orgniaztionId ="";
	/**
	 * Sent as the signtype query parameter.
	 */
	private String sealType ="";
	/**
	 * x and y are sent as x and y, and page is sent as index; both constructors overwrite these
	 * defaults.
	 */
	private int x=100;
	private int y=100;
	private int page=1;

	/**

	 * @param server  服务器ip

	 * @param port //服务器端口号

	 * @param context //项目名

	 * @param orgnizationId //公司id

	 * @param sealType //印章样式

	 * @param x //x轴坐标

	 * @param y //y轴坐标

	 * @param page //签章页

	 */
	public XS_API_SignSDK(String server, String port, String context, String orgnizationId, String sealType, int x, int y, int page) {
		this.server = server;
		this.port = port;
		this.context = context;
		this.orgniaztionId = orgnizationId;
		this.sealType = sealType;
		this.x = x;
		this.y = y;
		this.page = page;
	}

	/**
	 * Each field is copied from the matching ReqParam getter, so a null reqParam throws
	 * NullPointerException.
	 */
	public XS_API_SignSDK(ReqParam reqParam) {
		this.server = reqParam.getServer();
		this.port = reqParam.getPort();
		this.context = reqParam.getContext();
		this.orgniaztionId = reqParam.getOrgniaztionId();
		this.sealType = reqParam.getSealType();
		this.x = reqParam.getX();
		this.y = reqParam.getY();
		this.page = reqParam.getPage();
	}

	private static byte[] send2(String url, String param) {
		OutputStream out = null;
		String result = "";
		HttpURLConnection conn = null;
		try {
			URL realUrl = new URL(url);
			// Enabling output makes HttpURLConnection send a POST, with the UTF-8 bytes of param
			// as the body.
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			out = conn.getOutputStream();
			out.write(param.getBytes("utf-8"));
			out.flush();
			out.close();
			int resCode = conn.getResponseCode();
			InputStream stream = conn.getInputStream();
			int length = stream.available();
			if (length != -1) {
				byte[] buffer = new byte[1024];
				int readCount = 0;
				ByteArrayOutputStream sos = new ByteArrayOutputStream();
				// The reply is read in 1024-byte chunks, so a 2500-byte reply arrives as 1024,
				// 1024 and 452 bytes.
				while ((readCount = stream.read(buffer)) > 0) {
					sos.write(buffer, 0, readCount);
				}
				return sos.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//签章方法，传入一个文件，获取签章结果流
	public byte[] send(String localPath) throws Exception {
		// With the values from main, this yields
		// "orgnizationid=22&signtype=0&x=100&y=100&index=1"; each value is concatenated as given.
		String requestParam = "orgnizationid="+orgniaztionId+"&signtype="+sealType+"&x="+x+"&y="+y+"&index="+page;
		OutputStream out = null;
		String result = "";
		HttpURLConnection conn = null;
		FileInputStream fileInputStream = null;
		File localFile = null;
		byte[] buffer = null;
		int len = -1;
		try {
			URL realUrl = new URL("http://"+server+":"+port+"/"+context+"/SignByStreamServlet?"+requestParam);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The connection opens before the file check, so a missing path ends with disconnect
			// and a null return rather than an exception.
			conn.connect();
			out = conn.getOutputStream();
			localFile = new File(localPath);
			if (!localFile.exists()) {
				conn.disconnect();
				return null;
			}
			fileInputStream = new FileInputStream(new File(localPath));
			buffer = new byte[1023];
			// The file goes out in chunks of up to 1023 bytes, so a 2048-byte file is written as
			// 1023, 1023 and 2 bytes.
			while ((len = fileInputStream.read(buffer, 0, 1023)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			// For an HTTP error status, HttpURLConnection throws IOException here, which is
			// printed and rethrown below.
			InputStream stream = conn.getInputStream();
			int length = stream.available();
			if (length != -1) {
				buffer = new byte[1024];
				int readCount = 0;
				ByteArrayOutputStream sos = new ByteArrayOutputStream();
				while ((readCount = stream.read(buffer)) > 0) {
					sos.write(buffer, 0, readCount);
				}
				byte[] res = sos.toByteArray();
				// A reply under 60 bytes is read as an error message, not a signed file. The
				// exception reaches the caller with the message.
				if (result != null && res.length < 60) {
					throw new Exception(new String(res, "utf-8"));
				}
				return sos.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on return and on throw alike; a failure to close is only printed.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null is returned for a missing file; an I/O or HTTP failure is thrown.
		return null;
	}

	public static void main(String[] args) throws IOException {
		ReqParam reqParam = new ReqParam();
		// The -Dserver and -Dport system properties override these defaults.
		reqParam.setServer(System.getProperty("server", "192.168.0.120"));
		reqParam.setPort(System.getProperty("port", "8082"));
		reqParam.setContext("cloudsealxz");
		reqParam.setOrgniaztionId("22");
		reqParam.setSealType("0");
		reqParam.setX(100);
		reqParam.setY(100);
		reqParam.setPage(1);
		XS_API_SignSDK xs_API_SignSDK = new XS_API_SignSDK(reqParam);
		byte[] sign = null;
		try {

			sign = xs_API_SignSDK.send("d:\\1.pdf");

		} catch (Exception e) {
			System.out.println(e.getMessage());
			return;
		}
		// Null here means send found no file at the path.
		if (sign == null) {
			System.out.println("no file d:\\1.pdf");
			return;
		}
		FileOutputStream fileOutputStream = new FileOutputStream(new File("d:\\333.pdf"));
		fileOutputStream.write(sign);
		fileOutputStream.flush();
		fileOutputStream.close();
		System.out.println(sign.length);
	}
}
