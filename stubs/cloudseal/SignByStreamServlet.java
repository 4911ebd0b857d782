// Stand-in for the cloud seal server, which is not to be had here: it serves the one request that
// XS_API_SignSDK.send makes and stamps a visible seal with PDFBox. Not the real server.
package cloudseal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves one local HTTP endpoint that loads the posted PDF and draws a red box with "SEAL
 * <organization> type <type>" on the requested page. Every reply uses status 200, including the
 * plain-text replies for a missing page or unreadable input; any other path gets a 404.
 */
public class SignByStreamServlet {

	// Serves POST /<context>/SignByStreamServlet?orgnizationid=..&signtype=..&x=..&y=..&index=..
	// on 127.0.0.1; port 0 takes a free port.
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", SignByStreamServlet::sign);
		server.start();
		return server;
	}

	static void sign(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith("/SignByStreamServlet")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> param = new HashMap<>();
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			param.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		int index = Integer.parseInt(param.get("index"));
		byte[] reply;
		try (PDDocument doc = Loader.loadPDF(exchange.getRequestBody().readAllBytes())) {
			if (index < 1 || index > doc.getNumberOfPages()) {
				reply = ("no page " + index).getBytes("utf-8");
			} else {
				float x = Integer.parseInt(param.get("x")), y = Integer.parseInt(param.get("y"));
				try (PDPageContentStream seal = new PDPageContentStream(doc, doc.getPage(index - 1),
						PDPageContentStream.AppendMode.APPEND, true, true)) {
					seal.setStrokingColor(1f, 0f, 0f);
					seal.setNonStrokingColor(1f, 0f, 0f);
					seal.addRect(x, y, 160, 40);
					seal.stroke();
					seal.beginText();
					seal.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 12);
					seal.newLineAtOffset(x + 8, y + 15);
					seal.showText("SEAL " + param.get("orgnizationid") + " type " + param.get("signtype"));
					seal.endText();
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				doc.save(out);
				reply = out.toByteArray();
			}
		} catch (IOException e) {
			reply = "not a PDF".getBytes("utf-8");
		}
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("stand-in seal server on 127.0.0.1:" + args[0]);
	}
}
