/*
 * Exercises each gateway call of SSLServer against the local gateway that GatewayStub.start opens
 * once for the class, pointing every new SSLServer at it through its own temporary Serverlist.ini.
 * Helpers build that ini, a filled authorization ParamBean, and a reader for one field of the Tx
 * XML that GetResult returns. Tests compare return codes and response fields with what GatewayStub
 * derives from each request. Tests aimed at closedPort expect a refusal before or at connecting,
 * and the last tests change JVM-wide TLS settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.xmlbeans.XmlObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pellelix.prj.tfbpg.api.SSLServer;
import com.pellelix.prj.tfbpg.bean.FubonMember;
import com.pellelix.prj.tfbpg.bean.HPPAPIBean;
import com.pellelix.prj.tfbpg.bean.ParamBean;
import com.pellelix.prj.tfbpg.socket.SslUtils;
import com.pellelix.util.STCreditJavaLog;
import com.pellelix.util.Util;

/**
 * 每個閘道作業各一個測試：閘道替身 (stubs/GatewayStub) 在本機啟動，SDK 由暫存的 Serverlist.ini 指向它。
 */
public class GatewayJobsTest {

	static final String MID = "012999999990014";
	static int socketPort, httpsPort, closedPort;
	/**
	 * Starts at 1e12 ms and grows by 1000 ms for each generated ini, so every file gets a
	 * modification time one second later than the one before.
	 */
	static long iniTime = 1_000_000_000_000L;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick free ports. GatewayStub loads its key pair from the relative
		// path stubs/gateway.p12, so the tests must run from the project folder.
		int[] ports = GatewayStub.start(0, 0);
		socketPort = ports[0];
		httpsPort = ports[1];
		// The socket is closed at once, which releases the port; with nothing listening there, a
		// connect to it is normally refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
	}

	static SSLServer sdk(int sPort, int hPort) throws IOException {
		return sdk(sPort, hPort, 10);
	}

	static SSLServer sdk(int sPort, int hPort, int timeOut) throws IOException {
		// Each call writes a new file, which is kept until the JVM exits; the two-argument
		// overload passes a TimeOut of 10.
		File ini = File.createTempFile("Serverlist", ".ini");
		ini.deleteOnExit();
		Files.writeString(ini.toPath(), "AcquirerID=442511\nServerIP=localhost\nServerPort=" + sPort
				+ "\nTimeOut=" + timeOut + "\nServerIP443=https://localhost:" + hPort + "/\n");
		// SystemConfig 只在檔案時間改變時重讀
		ini.setLastModified(iniTime += 1000);
		return new SSLServer(ini.getPath());
	}

	static SSLServer sdk() throws IOException {
		return sdk(socketPort, httpsPort);
	}

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * The order ID is T plus System.nanoTime, so repeated calls normally differ. GatewayStub
	 * derives SysOrderID, RRN and ApproveCode from merchant, order ID, date and time, so those
	 * values differ between calls too.
	 */
	static ParamBean auth(String transCode, String pan, double amt) {
		ParamBean p = new ParamBean();
		p.setMerchantID(MID);
		p.setTerminalID("99970034");
		p.setOrderID("T" + System.nanoTime());
		p.setPAN(pan);
		p.setExpireDate("1230");
		p.setTransCode(transCode);
		p.setTransDate(now("yyyyMMdd"));
		p.setTransTime(now("HHmmss"));
		p.setCurrencyCode("901");
		p.setTransAmt(amt);
		return p;
	}

	static String xml(SSLServer ss, String path) throws Exception {
		XmlObject xo = XmlObject.Factory.parse(ss.GetResult());
		// The text after the five-character Head/ prefix names a TxHead field, so Head/ResultCode
		// reads ResultCode from TxHead; any other path names a TxBody field.
		return path.startsWith("Head/") ? Util.getXmlTxHeadStr(xo, path.substring(5)) : Util.getXmlTxBodyStr(xo, path);
	}

	@Test
	public void authorizationAnswersPlainInstalmentAndBonus() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = auth("00", "4987136899700604", 100);
		// STAuthEx answers with a string code, 000 here, while STAuth returns an int, 0 on
		// success.
		assertEquals("000", ss.STAuthEx(p, 1));
		ParamBean r = ss.getResponse();
		assertEquals(MID, r.getMerchantID());
		assertEquals(p.getOrderID(), r.getOrderID());
		assertEquals(100.0, r.getTransAmt(), 0);
		assertEquals("Approved", r.getResponseMsg());
		assertEquals(6, r.getApproveCode().length());

		p = auth("00", "4987136899700604", 100);
		p.setTransMode(1);
		p.setInstallCount(3);
		assertEquals(0, ss.STAuth(p, 1));
		r = ss.getResponse();
		assertEquals(3, r.getInstallCount());
		// GatewayStub floors 100 / 3 to 33 for each later instalment and puts the rest in the
		// first one: 100 - 33 * 2 = 34.
		assertEquals(34.0, r.getFirstAmt(), 0);
		assertEquals(33.0, r.getEachAmt(), 0);

		p = auth("00", "4987136899700604", 100);
		p.setTransMode(2);
		assertEquals(0, ss.STAuth(p, 1));
		r = ss.getResponse();
		assertEquals(2, r.getTransMode());
		// Bonus mode uses one point per 10 of the amount, (int) (100 / 10) = 10, which leaves a
		// CreditAmt of 100 - 10 = 90.
		assertEquals(10, r.getRedemUsed());
		assertEquals(90.0, r.getCreditAmt(), 0);
	}

	@Test
	public void declinedAuthorizationKeepsReturnCodeZero() throws Exception {
		SSLServer ss = sdk();
		// This card differs from the approved one only in its last digit, so GatewayStub's mod-10
		// check fails and it answers 005 with no approve code. STAuth still returns 0.
		assertEquals(0, ss.STAuth(auth("00", "4987136899700605", 100), 1));
		assertEquals("005", ss.getResponse().getResponseCode());
		assertEquals("", ss.getResponse().getApproveCode());
	}

	@Test
	public void cancelRefundAndRefundCancelNeedNoCard() throws Exception {
		// Cancel, refund and refund-cancel are sent with an empty PAN. The sixteen zeros come back
		// from GatewayStub as sent, and their mod-10 sum of 0 makes it approve with 000.
		for (String code : new String[]{"10", "01", "11"}) {
			SSLServer ss = sdk();
			assertEquals(0, ss.STAuth(auth(code, "", 1000), 1));
			assertEquals(code, ss.getResponse().getTransCode());
			assertEquals("0000000000000000", ss.getResponse().getPAN());
			assertEquals("000", ss.getResponse().getResponseCode());
		}
	}

	@Test
	public void accountVerificationSendsZeroAmount() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = auth("81", "4029874599701007", 0);
		p.setAC_Mobile("0933555666");
		p.setAC_Birthday("20201012");
		assertEquals(0, ss.STAuth(p, 1));
		assertEquals("81", ss.getResponse().getTransCode());
		assertEquals("000", ss.getResponse().getResponseCode());
	}

	@Test
	public void unionPayAuthorizationRedirects() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = auth("00", "", 100);
		// CUP with code 00 makes GatewayStub answer V3D_REDIRECT with a 12-digit RRN and a script
		// page pointing at a CUPPay URL. The test expects that URL as the confirm page and prints
		// the raw page on failure.
		p.setTransType("CUP");
		assertEquals("V3D", ss.STAuthEx(p, 1));
		ParamBean r = ss.getResponse();
		assertEquals("V3D_REDIRECT", r.getMessageType());
		assertEquals(p.getOrderID(), r.getOrderID());
		assertEquals(12, r.getRRN().length());
		assertTrue(r.getPayPage(), r.getPayPageConfirm().startsWith("https://localhost/CUPPay?OrderID=" + p.getOrderID()));
	}

	@Test
	public void unionPayQueryReadsResult() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = new ParamBean();
		p.setMerchantID(MID);
		p.setOrderID("012999999990014123045");
		p.setTransCode("00");
		p.setTransAmt(100);
		p.setTransType("CUP");
		assertEquals(0, ss.STQueryCUP(p, 1));
		ParamBean r = ss.getResponse();
		assertEquals(p.getOrderID(), r.getOrderID());
		assertEquals(100.0, r.getTransAmt(), 0);
		assertEquals("000", r.getResponseCode());
	}

	@Test
	public void threeDLookupReadsAuthorization() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = new ParamBean();
		p.setSubMID("2999990000003");
		p.setOrderID("20200516193324");
		p.setRRN("000005679488");
		p.setTransDate(now("yyyyMMdd"));
		p.setTransTime("193324");
		// GatewayStub keeps an RRN that the request sends non-empty, so the same RRN and SubMID
		// must come back.
		assertEquals(0, ss.Get3DResponse(p, 1));
		ParamBean r = ss.getResponse();
		assertEquals("000005679488", r.getRRN());
		assertEquals("2999990000003", r.getSubMID());
		assertEquals("000", r.getResponseCode());
	}

	@Test
	public void captureIsAccepted() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = auth("00", "", 1000);
		p.setPermitCode("PERMIT");
		p.setApproveCode("063660");
		// GatewayStub answers 0000 only when the SHA-256 CheckSum over merchant ID, order ID and
		// approve code matches, and it echoes ApproveCode in TxBody.
		assertEquals("0000", ss.STCapture(p, 1));
		assertEquals("063660", xml(ss, "ApproveCode"));
	}

	@Test
	public void authorizationThenCaptureOfItsResponse() throws Exception {
		SSLServer ss = sdk();
		assertEquals(0, ss.STAuth(auth("00", "4029874599701007", 1000), 1));
		ParamBean r = ss.getResponse();
		assertEquals(MID, r.getMerchantID());
		r.setPermitCode("PERMIT");
		// The authorization's response bean becomes the capture request on a second SSLServer, so
		// the order ID read back is the one the gateway returned.
		SSLServer ss1 = sdk();
		assertEquals("0000", ss1.STCapture(r, 1));
		assertEquals(r.getOrderID(), xml(ss1, "OrderID"));
	}

	@Test
	public void authorizationQueryIsAnswered() throws Exception {
		SSLServer ss = sdk();
		ParamBean p = new ParamBean();
		p.setMerchantID(MID);
		p.setPermitCode("PERMIT");
		p.setTransDate("20170601");
		p.setOrderID("20170601170418603");
		assertEquals("0000", ss.STQueryAuth(p, 1));
		assertEquals("20170601170418603", xml(ss, "OrderID"));
	}

	@Test
	public void memberChecksAreAnswered() throws Exception {
		FubonMember m = new FubonMember();
		m.MerchantID = MID;
		m.PermitCode = "PERMIT";
		m.CustId = "A100022516";
		m.CardNo = "4579577600021307";
		m.Birthday = "19760303";
		m.CVV2 = "001"; // 也出現在特店代號中
		m.ExpiredDate = "203012";
		SSLServer ss = sdk();
		StringWriter log = new StringWriter();
		// The extra appender copies the SDK log into a StringWriter, and DEBUG makes the request
		// text appear there. Both changes are undone in finally, so later tests log as before.
		WriterAppender appender = WriterAppender.createAppender(PatternLayout.createDefaultLayout(), null, log, "memberLog", false, true);
		appender.start();
		Logger logger = STCreditJavaLog.getInstance().getLogger();
		logger.addAppender(appender);
		Level level = logger.getLevel();
		logger.setLevel(Level.DEBUG);
		try {
			assertEquals("0000", ss.STCheckFubonMember(m, 1));
		} finally {
			logger.setLevel(level);
			logger.removeAppender(appender);
		}
		// The log holds the URL-encoded request, in which %3C and %3E stand for < and >. The CVV2
		// element must read *** and the value 001 must not appear between tags.
		assertTrue(log.toString(), log.toString().contains("%3CCVV2%3E***%3C") && !log.toString().contains("%3E001%3C"));
		assertEquals("00", xml(ss, "Head/HostCode"));
		// The same SSLServer is reused, and xml reads whatever the latest call left. HostCode is
		// 00 when the card number is empty or passes GatewayStub's mod-10 check; otherwise it is
		// 14.
		assertEquals("0000", ss.STCheckTPANHolder(m, 1));
		assertEquals("00", xml(ss, "Head/HostCode"));
		// A name with & and full-width characters must still reach GatewayStub as well-formed XML;
		// if its parse fails, it answers HTTP 400.
		m.CustName = "張ＸＸ & 李ＸＸ";
		assertEquals("0000", ss.STCheckFBMInfo(m, 1));
		// GatewayStub sets each flag to Y when its source field was sent non-blank. A name was set
		// and no phone was, so the flags are Y and N.
		assertEquals("Y", xml(ss, "FLG_NAME"));
		assertEquals("N", xml(ss, "FLG_PHONE"));
	}

	@Test
	public void hostedPayPageOrders() throws Exception {
		HPPAPIBean h = new HPPAPIBean();
		h.MerchantID = MID;
		h.PermitCode = "PERMIT";
		h.TerminalID = "99970034";
		h.OrderID = "HPP" + System.nanoTime();
		h.TransAmt = 123;
		h.ReturnURL = "https://shop.example/return?a=1&b=2";
		SSLServer ss = sdk();
		assertEquals("0000", ss.STHPPAPI(h, 1));
		assertEquals(h.OrderID, xml(ss, "OrderID"));
		// HPPID has 16 digits derived from merchant and order ID. After UUID is set, STHPPUUID
		// echoes the UUID and adds an 8-digit HPP_SEEDNUM.
		assertEquals(16, xml(ss, "HPPID").length());
		h.UUID = "FB4022_001";
		assertEquals("0000", ss.STHPPUUID(h, 1));
		assertEquals("FB4022_001", xml(ss, "UUID"));
		assertEquals(8, xml(ss, "HPP_SEEDNUM").length());
	}

	@Test
	public void permitCodeChange() throws Exception {
		SSLServer ss = sdk();
		assertEquals("0000", ss.STChangePermitCode(MID, "PERMIT", "NEW_PERMIT", 1));
		assertEquals("成功", xml(ss, "Head/Message"));
	}

	@Test
	public void socketCallsRefuseBadDataBeforeSending() throws Exception {
		// Both ports point at closedPort, where a real send would give 822 or B901 as in
		// noGatewayListening. Each different code below therefore shows a check that refused the
		// request before any connect.
		SSLServer ss = sdk(closedPort, closedPort);
		ParamBean p = auth("00", "4029874599701007", 100);
		p.setOrderID("");
		assertEquals(804, ss.STAuth(p, 1));
		assertEquals("804", ss.getResponse().getResponseCode());
		assertEquals(806, ss.STAuth(auth("81", "4029874599701007", 1), 1));
		p = auth("00", "4029874599701007", 100);
		p.setExpireDate("0120");
		assertEquals(807, ss.STAuth(p, 1));
		p = auth("00", "4029874599701007", 100);
		p.setTransMode(1);
		p.setInstallCount(1);
		assertEquals(824, ss.STAuth(p, 1));
		p = auth("01", "", 100);
		p.setTransType("CUP");
		assertEquals(808, ss.STQueryCUP(p, 1));
		p.setSubMID("2999990000003");
		assertEquals(838, ss.Get3DResponse(p, 1));
	}

	@Test
	public void httpsCallsRefuseBadDataBeforeSending() throws Exception {
		SSLServer ss = sdk(closedPort, closedPort);
		ParamBean p = auth("00", "", 100);
		assertEquals("B005", ss.STCapture(p, 1));
		assertEquals("授權碼不可為空值或長度錯誤", xml(ss, "Head/Message"));
		p.setOrderID("");
		assertEquals("B003", ss.STQueryAuth(p, 1));
		HPPAPIBean h = new HPPAPIBean();
		h.MerchantID = MID;
		h.TerminalID = "99970034";
		h.OrderID = "HPP1";
		assertEquals("B010", ss.STHPPAPI(h, 1));
		assertEquals("B012", ss.STHPPUUID(h, 1));
		assertEquals("B001", ss.STChangePermitCode("12", "", "", 1));
	}

	@Test
	public void noGatewayListening() throws Exception {
		SSLServer ss = sdk(closedPort, closedPort);
		// With nothing listening, a socket call returns 822 and an HTTPS call returns B901; B901
		// is also written as ResultCode in the result XML.
		assertEquals(822, ss.STAuth(auth("00", "4029874599701007", 100), 1));
		assertEquals("822", ss.getResponse().getResponseCode());
		assertEquals("B901", ss.STChangePermitCode(MID, "PERMIT", "NEW", 1));
		assertEquals("B901", xml(ss, "Head/ResultCode"));
	}

	@Test(timeout = 30000)
	public void socketGatewayUntrustedOrStalledIsRefused() throws Exception {
		String trusted = System.getProperty("javax.net.ssl.trustStore");
		// 只信任 JDK 內建的憑證機構時，閘道替身的自簽憑證不被接受
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
		try {
			assertEquals(822, sdk().STAuth(auth("00", "4029874599701007", 100), 1));
		} finally {
			System.setProperty("javax.net.ssl.trustStore", trusted);
		}
		// 接受連線卻不回應 handshake 的閘道，逾時後回 822
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Backlog 1 and no accept call: the connect completes through the backlog, and the
			// TimeOut of 1 in the ini keeps the wait short.
			assertEquals(822, sdk(stalled.getLocalPort(), closedPort, 1).STAuth(auth("00", "4029874599701007", 100), 1));
		}
	}

	@Test
	public void setupConnectionReachesHttpsGateway() throws Exception {
		// The GET has an empty body, so the HTTPS side answers 400 because the body lacks the P02
		// prefix. A non-empty cipher suite shows the TLS handshake finished first.
		HttpsURLConnection c = TestAuth.setupConnection("https://localhost:" + httpsPort + "/", "GET", "");
		c.connect();
		assertFalse(c.getCipherSuite().isEmpty());
		assertEquals(400, c.getResponseCode());
	}

	@Test
	public void ignoreSslTrustsAnyGateway() throws Exception {
		// An empty PKCS12 store yields a trust manager that accepts no certificate, so once this
		// context is the JVM-wide default, the first connect must throw IOException.
		KeyStore empty = KeyStore.getInstance("PKCS12");
		empty.load(null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(empty);
		SSLContext none = SSLContext.getInstance("TLS");
		none.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(none.getSocketFactory());
		URL url = new URL("https://localhost:" + httpsPort + "/");
		try {
			url.openConnection().connect();
			fail("an untrusted certificate was accepted");
		} catch (IOException expected) {
		}
		// After ignoreSsl the same URL must connect and get the gateway's 400. Neither default
		// factory is reset afterwards, so later HTTPS connections in this JVM keep what ignoreSsl
		// installed.
		SslUtils.ignoreSsl();
		HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
		assertEquals(400, c.getResponseCode());
	}
}
