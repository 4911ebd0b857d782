/*
 * Runs XS_API_SignSDK against a local seal server started once for the class. Each test writes
 * blank two-page PDFs to a temporary folder, sends them, and reads the returned bytes with PDFBox
 * to find the seal text on one page. The server must be up before reqParam is called, because
 * reqParam reads the server's port.
 */
package com.beltatro.XSCloudSealUtil;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import cloudseal.SignByStreamServlet;

public class XS_API_SignSDKTest {

	static HttpServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which the tests then read back from getAddress.
		server = SignByStreamServlet.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	static String twoPagePdf(File file) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.addPage(new PDPage());
			doc.save(file);
		}
		return file.getPath();
	}

	/**
	 * Extracts text from a single 1-based page, so a test can tell which page received the seal.
	 */
	static String pageText(byte[] pdf, int page) throws Exception {
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setStartPage(page);
			stripper.setEndPage(page);
			return stripper.getText(doc);
		}
	}

	static ReqParam reqParam(String orgniaztionId, int page) {
		ReqParam reqParam = new ReqParam();
		reqParam.setServer("127.0.0.1");
		reqParam.setPort("" + server.getAddress().getPort());
		reqParam.setContext("cloudsealxz");
		reqParam.setOrgniaztionId(orgniaztionId);
		reqParam.setSealType("0");
		reqParam.setX(100);
		reqParam.setY(100);
		reqParam.setPage(page);
		return reqParam;
	}

	@Test
	public void sealsThePageAskedFor() throws Exception {
		byte[] signed = new XS_API_SignSDK(reqParam("22", 2)).send(twoPagePdf(folder.newFile()));
		assertTrue(pageText(signed, 2).contains("SEAL 22 type 0"));
		assertFalse(pageText(signed, 1).contains("SEAL"));
	}

	@Test
	public void eachSignerKeepsItsOwnSettings() throws Exception {
		String pdf = twoPagePdf(folder.newFile());
		XS_API_SignSDK first = new XS_API_SignSDK(reqParam("22", 2));
		// Built with the positional constructor and sent before first, so a seal of 33 on page 1
		// followed by 22 on page 2 shows that the two instances do not share settings.
		XS_API_SignSDK second = new XS_API_SignSDK("127.0.0.1", "" + server.getAddress().getPort(), "cloudsealxz", "33", "1", 100, 100, 1);
		assertTrue(pageText(second.send(pdf), 1).contains("SEAL 33 type 1"));
		assertTrue(pageText(first.send(pdf), 2).contains("SEAL 22 type 0"));
	}

	@Test
	public void errorReplyIsThrownAndMissingFileGivesNull() throws Exception {
		// A path with no file behind it is expected to give null rather than throw.
		assertNull(new XS_API_SignSDK(reqParam("22", 1)).send(folder.getRoot() + "/missing.pdf"));
		try {
			// Page 3 of a two-page file: the server replies with status 200 and the body "no page
			// 3", and send is expected to throw with that text as its message.
			new XS_API_SignSDK(reqParam("22", 3)).send(twoPagePdf(folder.newFile()));
			fail();
		} catch (Exception e) {
			assertEquals("no page 3", e.getMessage());
		}
		ReqParam noServer = reqParam("22", 1);
		// Nothing listens on port 1, so opening the connection fails.
		noServer.setPort("1");
		try {
			new XS_API_SignSDK(noServer).send(twoPagePdf(folder.newFile()));
			fail();
		} catch (java.net.ConnectException e) {
		}
	}

	@Test
	public void mainSealsTheFileNamedInIt() throws Exception {
		// main is expected to read these fixed paths and take the server and port from system
		// properties; its first run, before the input exists, must write no output.
		File in = new File("d:\\1.pdf"), out = new File("d:\\333.pdf");
		System.setProperty("server", "127.0.0.1");
		System.setProperty("port", "" + server.getAddress().getPort());
		try {
			XS_API_SignSDK.main(new String[0]);
			assertFalse(out.exists());
			twoPagePdf(in);
			XS_API_SignSDK.main(new String[0]);
			assertTrue(pageText(java.nio.file.Files.readAllBytes(out.toPath()), 1).contains("SEAL 22 type 0"));
		} finally {
			in.delete();
			out.delete();
		}
	}
}
