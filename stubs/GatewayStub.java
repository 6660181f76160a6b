/*
 * 金流閘道替身 (stand-in)：這不是真正的閘道，只供本機執行範例與測試。
 *
 * Stand-in for the card payment gateway, which cannot be had here. It listens on 127.0.0.1 only
 * and computes every answer from the request it gets:
 *  - SSL socket: the fixed-width requests of SSLServer.packRequest, pack3DRequest and packQueryCUP,
 *    answered in the layouts that splitResponse, split3DResponse and splitQueryCUPResponse read;
 *  - HTTPS POST: "P02" + URL-encoded XML, dispatched on TxCode after the CheckSum is verified,
 *    answered with Tx/TxHead + Tx/TxBody.
 * Start: java stubs/GatewayStub.java <socketPort> <httpsPort>   (from the project folder)
 * Its key pair is stubs/gateway.p12 (password changeit), self-signed for localhost and 127.0.0.1;
 * clients trust it with -Djavax.net.ssl.trustStore=stubs/gateway.p12.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class GatewayStub {

	// 電文欄位：名稱:長度
	static final String AUTH_REQ = "Head:12,MerchantID:16,SubMID:13,TerminalID:16,AcquirerID:11,OrderID:25,PAN:19,CVV2:3,"
			+ "ExpireDate:4,TransCode:2,TransDate:8,TransTime:6,TransType:3,UserData:32,UserDefine:16,Currency:3,TransAmt:11,"
			+ "Email:40,SocialID:10,BillMessage:40,TransMode:1";
	static final String AUTH_REQ_TAIL = "NotifyURL:256,NotifyParam:256,NotifyType:3,Extra:512,MobilePay:38,Version:5,UUID:32";
	static final String AUTH_RES = "Head:12,MerchantID:16,SubMID:13,TerminalID:16,AcquirerID:11,OrderID:25,SysOrderID:40,PAN:19,"
			+ "CVV2:3,ExpireDate:4,TransCode:2,ReversalFlag:1,TransDate:8,TransTime:6,Currency:3,TransAmt:11,ApproveCode:8,"
			+ "ResponseCode:3,ResponseMsg:16,BatchNo:6,UserData:32,UserDefine:16,Direction:1,Email:40,SocialID:10,RRN:12,"
			+ "TransType:3,TransMode:1";
	static final String[] AUTH_RES_MODE = {"UUID:32,BANKCODE:3",
			"InstallType:3,InstallCount:3,FirstAmt:11,EachAmt:11,Fee:11,UUID:32,BANKCODE:3",
			"RedemType:3,RedemUsed:8,RedemBalance:8,CreditAmt:11,UUID:32,BANKCODE:3"};
	static final String REDIRECT_RES = "Head:12,SubMID:13,OrderID:25,RRN:12,TransDate:8,TransTime:6,TransMode:1,PayPage:9999";
	static final String V3D_REQ = "Head:12,SubMID:13,AcquirerID:11,OrderID:25,RRN:12,TransType:3,TransDate:8,TransTime:6";
	static final String CUP_REQ = "Head:12,MerchantID:16,AcquirerID:11,OrderID:25,TransCode:2,TransAmt:11,TransType:3";
	static final String CUP_RES = "Head:12,MerchantID:16,SubMID:13,TerminalID:16,AcquirerID:11,OrderID:25,SysOrderID:40,"
			+ "TransCode:2,TransDate:8,TransTime:6,Currency:3,TransAmt:11,ApproveCode:8,ResponseCode:3,ResponseMsg:16";

	// 各 TxCode 的 CheckSum 欄位，與 SSLServer.MakeTita_... 串接的順序相同
	static final Map<String, String[]> CHECKSUM = Map.of(
			"ECCapture", new String[]{"MerchantID", "OrderID", "ApproveCode"},
			"ECTxQry", new String[]{"MerchantID", "OrderID", "Sys_OrderID"},
			"CHKCRDINFO", new String[]{"MerchantID", "CustId", "CardNo"},
			"CHKFBMINFO", new String[]{"MerchantID", "CustId"},
			"TPANHolder", new String[]{"MerchantID", "CustId", "CardNo"},
			"ChgPermit", new String[]{"MerchantID", "PermitCodeNew"},
			"HPPAPI", new String[]{"MerchantID", "OrderID", "TransAmt"},
			"HPPUUID", new String[]{"MerchantID", "OrderID", "UUID", "TransAmt"});

	public static void main(String[] args) throws Exception {
		int[] ports = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("gateway stand-in on 127.0.0.1: socket " + ports[0] + ", https " + ports[1]);
	}

	/** Starts both sides (port 0 takes a free one) and returns the socket and HTTPS ports. */
	public static int[] start(int socketPort, int httpsPort) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/gateway.p12")) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);

		InetAddress lo = InetAddress.getLoopbackAddress();
		ServerSocket server = ctx.getServerSocketFactory().createServerSocket(socketPort, 50, lo);
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> serveSocket(s)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();

		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", GatewayStub::serveHttps);
		https.start();
		return new int[]{server.getLocalPort(), https.getAddress().getPort()};
	}

	// ---- socket side ----

	static void serveSocket(Socket s) {
		try (s) {
			Reader in = new InputStreamReader(s.getInputStream());
			String head = read(in, 12);
			String answer;
			if ("CUP_REQUEST1".equals(head)) {
				answer = answerCUPQuery(parse(head + read(in, 68), CUP_REQ));
			} else if ("V3D_REQUEST1".equals(head)) {
				answer = answer3D(parse(head + read(in, 78), V3D_REQ));
			} else {
				String q = head + read(in, 279);
				boolean install = q.charAt(290) == '1';
				q += read(in, (install ? 1396 : 1393) - 291);
				Map<String, String> m = parse(q, AUTH_REQ + (install ? ",InstallCount:3," : ",") + AUTH_REQ_TAIL);
				answer = "CUP".equals(m.get("TransType")) && "00".equals(m.get("TransCode")) ? answerRedirect(m) : answerAuth(m);
			}
			Writer out = new OutputStreamWriter(s.getOutputStream());
			out.write(answer);
			out.flush();
		} catch (IOException e) {
			System.err.println("gateway stand-in: " + e);
		}
	}

	static String read(Reader in, int n) throws IOException {
		char[] buf = new char[n];
		for (int got = 0; got < n; ) {
			int r = in.read(buf, got, n - got);
			if (r < 0)
				throw new IOException("request shorter than its layout");
			got += r;
		}
		return new String(buf);
	}

	static Map<String, String> parse(String q, String layout) {
		Map<String, String> m = new HashMap<>();
		int pos = 0;
		for (String f : layout.split(",")) {
			int len = Integer.parseInt(f.substring(f.indexOf(':') + 1));
			m.put(f.substring(0, f.indexOf(':')), q.substring(pos, pos + len).trim());
			pos += len;
		}
		// 回覆的電文類別：請求的 ...1 改為 ...2
		String head = m.get("Head");
		m.put("Head", head.isEmpty() ? "SSL_REQUEST2" : head.substring(0, 11) + "2");
		return m;
	}

	static String format(Map<String, String> m, String layout) {
		StringBuilder sb = new StringBuilder();
		for (String f : layout.split(",")) {
			int len = Integer.parseInt(f.substring(f.indexOf(':') + 1));
			String v = m.getOrDefault(f.substring(0, f.indexOf(':')), "");
			sb.append(v.length() >= len ? v.substring(0, len) : v + " ".repeat(len - v.length()));
		}
		return sb.toString();
	}

	static String amount(double a) {
		return String.format(Locale.ROOT, "%011.2f", a);
	}

	/** A number of the given digits derived from the text. */
	static String digits(String text, int n) {
		return sha256(text).replaceAll("[^0-9]", "").concat("0".repeat(n)).substring(0, n);
	}

	static void approve(Map<String, String> m, boolean approved) {
		String key = m.get("MerchantID") + m.get("OrderID") + m.get("TransDate") + m.get("TransTime");
		m.put("SysOrderID", m.get("TransDate") + digits("SYS" + key, 12));
		m.put("RRN", m.getOrDefault("RRN", "").isEmpty() ? digits("RRN" + key, 12) : m.get("RRN"));
		m.put("ApproveCode", approved ? digits("APR" + key, 6) : "");
		m.put("ResponseCode", approved ? "000" : "005");
		m.put("ResponseMsg", approved ? "Approved" : "Do not honor");
		m.put("Currency", m.getOrDefault("Currency", "").isEmpty() ? "901" : m.get("Currency"));
	}

	static String answerAuth(Map<String, String> m) {
		approve(m, luhn(m.get("PAN")));
		m.put("CVV2", "");
		m.put("ReversalFlag", "0");
		m.put("BatchNo", m.get("TransDate").substring(2));
		m.put("BANKCODE", m.get("MerchantID").substring(0, 3));
		double amt = Double.parseDouble(m.get("TransAmt"));
		int mode = Integer.parseInt(m.get("TransMode"));
		if (mode == 1) {
			int count = Integer.parseInt(m.get("InstallCount"));
			double each = Math.floor(amt / count);
			m.put("InstallType", "I");
			m.put("InstallCount", String.valueOf(count));
			m.put("FirstAmt", amount(amt - each * (count - 1)));
			m.put("EachAmt", amount(each));
			m.put("Fee", amount(0));
		} else if (mode == 2) {
			int used = (int) (amt / 10);
			m.put("RedemType", "1");
			m.put("RedemUsed", String.valueOf(used));
			m.put("RedemBalance", String.valueOf(Integer.parseInt(digits("PTS" + m.get("PAN"), 5)) + used));
			m.put("CreditAmt", amount(amt - used));
		}
		return format(m, AUTH_RES + "," + AUTH_RES_MODE[mode]);
	}

	static String answerRedirect(Map<String, String> m) {
		approve(m, true);
		m.put("Head", "V3D_REDIRECT");
		m.put("PayPage", "<script>location.href=\"https://localhost/CUPPay?OrderID=" + m.get("OrderID")
				+ "&RRN=" + m.get("RRN") + "\";</script>");
		return format(m, REDIRECT_RES);
	}

	static String answer3D(Map<String, String> m) {
		approve(m, true);
		m.put("TransCode", "00");
		m.put("TransAmt", amount(0));
		m.put("TransMode", "0");
		return format(m, AUTH_RES + "," + AUTH_RES_MODE[0]);
	}

	static String answerCUPQuery(Map<String, String> m) {
		Date now = new Date();
		m.put("TransDate", new SimpleDateFormat("yyyyMMdd").format(now));
		m.put("TransTime", new SimpleDateFormat("HHmmss").format(now));
		approve(m, true);
		return format(m, CUP_RES);
	}

	static boolean luhn(String pan) {
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int d = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1)
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}

	// ---- HTTPS side ----

	static void serveHttps(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		byte[] out;
		try {
			if (!body.startsWith("P02"))
				throw new IllegalArgumentException("body does not start with P02");
			out = answerXml(URLDecoder.decode(body.substring(3), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static String answerXml(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		String txCode = doc.getElementsByTagName("TxCode").item(0).getTextContent();
		Map<String, String> req = new LinkedHashMap<>();
		for (Node n = doc.getElementsByTagName("TxBody").item(0).getFirstChild(); n != null; n = n.getNextSibling())
			req.put(n.getNodeName(), n.getTextContent());

		Map<String, String> head = new LinkedHashMap<>();
		Map<String, String> body = new LinkedHashMap<>();
		String[] fields = CHECKSUM.get(txCode);
		StringBuilder check = new StringBuilder();
		for (int i = 0; fields != null && i < fields.length; i++)
			check.append(req.get(fields[i]));
		if (fields == null) {
			head.put("ResultCode", "E002");
			head.put("Message", "unknown TxCode " + txCode);
		} else if (!sha256(check.toString()).equals(req.get("CheckSum"))) {
			head.put("ResultCode", "E001");
			head.put("Message", "CheckSum error");
		} else {
			String card = req.getOrDefault("CardNo", "");
			head.put("ResultCode", "0000");
			head.put("Message", "成功");
			head.put("HostCode", card.isEmpty() || luhn(card) ? "00" : "14");
			for (String k : new String[]{"MerchantID", "TerminalID", "OrderID", "Sys_OrderID", "UUID", "TransAmt", "ApproveCode"})
				if (req.containsKey(k))
					body.put(k, req.get(k));
			String key = req.get("MerchantID") + req.get("OrderID");
			if (txCode.startsWith("HPP")) {
				body.put("HPPID", digits("HPP" + key, 16));
				body.put("MerPerCode", sha256("MER" + key).substring(0, 16));
				body.put("TransPerCode", sha256("TRN" + key).substring(0, 16));
			}
			if ("HPPUUID".equals(txCode))
				body.put("HPP_SEEDNUM", digits("SEED" + req.get("UUID") + key, 8));
			if ("CHKFBMINFO".equals(txCode)) {
				String[][] flags = {{"FLG_CRDID", "CustId"}, {"FLG_BIRDY", "Birthday"}, {"FLG_MBOIL", "MobileNo"},
						{"FLG_PHONE", "TelPhone"}, {"FLG_NAME", "CustName"}, {"FLG_ZIP3", "Address"}, {"FLG_ZIP5", "Address"},
						{"FLG_NOA", "CRDKind"}, {"FLG_NOB", "CRDKind"}, {"FLG_NOC", "CRDKind"}, {"FLG_NOD", "CRDKind"},
						{"FLG_NOE", "CRDKind"}, {"FLG_NOF", "CRDKind"}};
				for (String[] f : flags)
					body.put(f[0], req.getOrDefault(f[1], "").trim().isEmpty() ? "N" : "Y");
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead>");
		head.forEach((k, v) -> sb.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
		sb.append("</TxHead><TxBody>");
		body.forEach((k, v) -> sb.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
		return sb.append("</TxBody></Tx>").toString();
	}

	static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String sha256(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes()))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
