/*
 * Stand-in for the news backend, JDK only; from the project root: java stubs/NieuwsStub.java [port]
 * /nieuws?cat=&start=&count= serves a page of stubs/nieuws.xml, /afbeelding/NAME?width= an image of
 * stubs/ that wide, and a POST to /reactie (name, email, comment, ip, item) stores a comment.
 */
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class NieuwsStub {
	static Document data;

	public static void main(String[] args) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/nieuws.xml"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		server.createContext("/nieuws", NieuwsStub::feed);
		server.createContext("/afbeelding/", NieuwsStub::image);
		server.createContext("/reactie", NieuwsStub::comment);
		server.start();
		System.out.println("NieuwsStub ready on " + server.getAddress());
	}

	static Map<String, String> form(String query) {
		Map<String, String> values = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static synchronized void feed(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		try {
			int start = Integer.parseInt(q.get("start")), end = start + Integer.parseInt(q.get("count")), n = 0;
			Document page = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			page.appendChild(page.createElement("nieuws"));
			NodeList items = data.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) page.importNode(items.item(i), true);
				if (!item.getAttribute("cat").equals(q.get("cat")) || n++ < start || n > end) continue;
				if (item.hasAttribute("image")) item.setAttribute("image", "http://" + ex.getRequestHeaders().getFirst("Host") + "/afbeelding/" + item.getAttribute("image"));
				page.getDocumentElement().appendChild(item);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(page), new StreamResult(out));
			send(ex, 200, out.toByteArray());
		} catch (Exception e) {
			send(ex, 400, e.toString().getBytes());
		}
	}

	static void image(HttpExchange ex) throws IOException {
		File file = new File("stubs", new File(ex.getRequestURI().getPath()).getName());
		String width = form(ex.getRequestURI().getRawQuery()).get("width");
		BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
		if (image == null) {
			send(ex, 404, new byte[0]);
			return;
		}
		if (width != null) {
			int w = Integer.parseInt(width), h = Math.max(1, image.getHeight() * w / image.getWidth());
			BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			scaled.createGraphics().drawImage(image, 0, 0, w, h, null);
			image = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		send(ex, 200, out.toByteArray());
	}

	static synchronized void comment(HttpExchange ex) throws IOException {
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Element item = null;
		NodeList items = data.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			if (((Element) items.item(i)).getAttribute("id").equals(f.get("item"))) item = (Element) items.item(i);
		}
		for (String field : new String[] {"name", "email", "comment", "ip"}) {
			if (f.getOrDefault(field, "").isEmpty()) item = null;
		}
		if (item == null) {
			send(ex, 400, "ongeldige reactie".getBytes());
			return;
		}
		Element comment = data.createElement("comment");
		comment.setAttribute("username", f.get("name"));
		comment.setAttribute("date", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
		comment.setAttribute("comment", f.get("comment"));
		item.appendChild(comment);
		send(ex, 200, "OK".getBytes());
	}
}
