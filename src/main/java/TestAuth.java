/*
 * Command-line harness that sends one kind of payment-gateway request per run and prints what
 * comes back. main reads an integer action code from the first argument, or uses 3 when none is
 * given, and dispatches to one Run method. Most Run methods fill a ParamBean, HPPAPIBean or member
 * bean with fixed test values and hand it to a new SSLServer, then read either the ParamBean from
 * getResponse() or the XML text from GetResult(). XML replies are parsed with XmlBeans, and single
 * fields are pulled out through Util helpers. The Run methods share no state except the JVM-wide
 * TLS system properties set by setupConnection, and date and time fields come from the local clock
 * when each is built.
 */
import com.pellelix.prj.tfbpg.api.SSLServer;
import com.pellelix.prj.tfbpg.bean.FubonMember;
import com.pellelix.prj.tfbpg.bean.HPPAPIBean;
import com.pellelix.prj.tfbpg.bean.ParamBean;
import com.pellelix.util.StringUtil;
import com.pellelix.util.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.xmlbeans.XmlObject;

//-2:HTTPS連線測試,-1:地址全形轉換測試
//1:授權查詢,2:請款交易,3:授權交易,4:授權&請款,5:富邦會員查詢,6:FBM特店會員查詢,7:卡號持卡人ID查詢,8:HPPAPI,9:銀聯交易,10:銀聯結果查詢
//11:購貨取消,12:退貨,13:退貨取消,14:線上特店申請新密碼,15:RPAD/LPAD測試,20:帳戶認證,31:3D交易狀態回查,81:HPP UUID
//範例命令：java TestAuth 3
public class TestAuth
{
	/**
	 * Reads the action code and runs one branch. A code that matches no case prints only the
	 * ActionCode line, and the program then ends.
	 */
	public static void main(String args[])
	{
		
		//測試設定參數
		int ActionCode=3;//類型鍵值
		if (args.length>0)
		{
			// Only the first argument is read, and any further arguments are ignored. How a
			// non-numeric value converts is left to Util.objToInt.
			ActionCode = Util.objToInt(args[0]);//類型鍵值
		}
		
		System.out.println("ActionCode="+ActionCode);
		// Codes -1 and 15 do their work locally with no network call. The other codes contact a
		// remote endpoint.
		switch(ActionCode)
		{
		case -2:
			TestAuth.RunTesterHttps(); break;
		case -1:
			TestAuth.RunAddressFullWidth(); break;
			
		case 1: //授權查詢
			// Sends the identical query five times in a row. Each call builds its own SSLServer,
			// so nothing carries over from one call to the next.
			TestAuth.RunSTQueryAuth();
			TestAuth.RunSTQueryAuth();
			TestAuth.RunSTQueryAuth();
			TestAuth.RunSTQueryAuth();
			TestAuth.RunSTQueryAuth();			
			break;

		case 2:// 請款
			TestAuth.RunSTCapture();
			break;

		case 3://授權
			TestAuth.RunSTAuth();
			break;
			
		case 4://授權&&請款
			TestAuth.RunSTAuthAndSTCapture();
			break;
			
		case 5://富邦會員查詢
			TestAuth.RunSTFbMember();
			break;
		case 6://FBM特店會員查詢
			TestAuth.RunSTCheckFBMInfo();
			break;
		
		case 7://卡號持卡人ID查詢
			TestAuth.RunSTTPANHolder();
			break;
			
		case 8://HPPAPI
			TestAuth.RunHPPAPI();
			break;
		
		case 9://銀聯交易
			TestAuth.RunCUPSend();
			break;
		
		case 10://銀聯付款結果查詢
			TestAuth.RunCUPQuery();
			break;
			
		case 11://購貨取消
		{
			TestAuth.RunSTAuthTransCode_10();		
		}
		break;	
		
		case 12://退貨
		{
			TestAuth.RunSTAuthTransCode_01();		
		}
		break;	
		
		case 13://退貨取消
		{
			TestAuth.RunSTAuthTransCode_11();		
		}
		break;	
		
		case 14://線上特店申請新密碼
		{
			TestAuth.RunSTChangePermitCode();		
		}
		break;	
		
		case 15://RPAD
		{
			StringUtil stringUtil = new StringUtil();
			// The input is 10 characters long, so the widths 5, 10 and 15 test a target that is
			// shorter than, equal to and longer than the value.
			String value = "A123456789";
			
			String padded = "";
			
			// Each result is printed inside single quotes, so any characters added at either end
			// can be seen.
			padded = stringUtil.rpad(value, "z", 5);
			System.out.println("a.rpad='"+padded+"'");
			padded = stringUtil.rpad(value, "z", 10);
			System.out.println("a.rpad='"+padded+"'");
			padded = stringUtil.rpad(value, "z", 15); 
			System.out.println("a.rpad='"+padded+"'");
			
			// Repeats the same three widths for left padding.
			padded = stringUtil.lpad(value, "z", 5);
			System.out.println("a.lpad='"+padded+"'");
			padded = stringUtil.lpad(value, "z", 10);
			System.out.println("a.lpad='"+padded+"'");
			padded = stringUtil.lpad(value, "z", 15); 
			System.out.println("a.lpad='"+padded+"'");
		}
		break;	
		
		case 20://帳戶驗證
			TestAuth.RunSTAuthAccountVerify();		
			break;
			
		case 31://3D交易狀態回查
			TestAuth.RunGet3DResponse();		
		break;	
		
		case 81: //HPP UUID
			// This is the last case in the switch, so control leaves the switch after it without a
			// break.
			TestAuth.RunHPPUUID();
		
		
		}
	}
	
	
	/**
	 * Checks that an outbound TLS 1.2 connection can be made. It opens a GET through
	 * setupConnection, connects, and prints the HTTP reason phrase, for example OK. Any failure,
	 * from name lookup to the handshake, is caught and printed as a stack trace.
	 */
	private static void RunTesterHttps()
	{
HttpsURLConnection httpsConn = null;
		
		try
		{
		
		   // setupConnection only prepares the connection. Nothing goes over the wire until
		   // connect() runs.
		   httpsConn = TestAuth.setupConnection("https://www.google.com", "GET", "");
		   httpsConn.connect();
		   // getResponseMessage sends the request if it has not been sent yet and returns the
		   // reason phrase from the status line.
		   System.out.println(httpsConn.getResponseMessage());
		}   
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}  
	}
	
	/**
	 * Builds an HttpsURLConnection for sURL with the given method and a TLS 1.2 socket factory,
	 * but does not connect. Checked exceptions from parsing the URL, opening the connection and
	 * setting the method pass straight to the caller.
	 */
	public static HttpsURLConnection setupConnection(String sURL, String sMethod, String sRequestProperty) throws Exception 
	{
		
		// These system properties apply to the whole JVM, so they also affect every later HTTPS
		// connection made in the same process.
		System.setProperty("https.protocols", "TLSv1.2");
		System.setProperty("jdk.tls.client.protocols", "TLSv1.2");
		HttpsURLConnection httpsConnection = null;
		URL oURL = null;
		
		try 
		{
			oURL = new URL(sURL);
		} 
		catch (MalformedURLException e) 
		{
			throw e;
		}
		
		try 
		{
			// openConnection returns an HTTPS connection only for https URLs. An http URL would
			// make this cast throw ClassCastException.
			httpsConnection = (HttpsURLConnection) oURL.openConnection();
		} 
		catch (IOException e) 
		{
			throw e;
		}
		
		try 
		{	
			// setRequestMethod throws ProtocolException for a method name that HttpURLConnection
			// does not support, such as a misspelled verb.
			httpsConnection.setRequestMethod(sMethod);
		} 	
		catch (ProtocolException e) 
		{	
			throw e;
		}
		
		// A new context is created on each call and installed on this one connection only, where
		// it overrides the default socket factory. It must be set before connect(), which is why
		// the caller connects only afterwards.
		SSLContext sc = SSLContext.getInstance("TLSv1.2");
		// Null key managers, trust managers and SecureRandom make the context use its defaults
		// for all three parts.
		sc.init(null, null, null);
		// Prints the protocol the context was created for, which here is always TLSv1.2.
		System.out.println("MP Client Protocol:"+sc.getProtocol());
		// The factory is consulted when the connection opens its socket, so a factory set after
		// connect() would not be used.
		httpsConnection.setSSLSocketFactory(sc.getSocketFactory());
		return httpsConnection;
	}
	
	/**
	 * Strips a phone number down to its digits. Every character outside '0'..'9' is dropped, the
	 * extension marker included, so "(02) 1234-5678#001" becomes "0212345678001", with the
	 * extension digits joined to the number.
	 */
	private static void RunPhoneNoDigits()
	{
		String phoneNo = "(02) 1234-5678#001";
		System.out.println("PhoneNo(B):"+phoneNo);
				
		
		StringBuffer sb = new StringBuffer();
		
		// The array is sized to the input length and filled by getChars, so the loop visits every
		// character exactly once.
		char[] ca = new char[phoneNo.length()];
		
		phoneNo.getChars(0, phoneNo.length(), ca, 0);
		
		//只保留數字
		for(int i=0; i<ca.length; i++)
		{
			// Only ASCII digits pass this test. Full-width digits such as '１' fall outside this
			// range and are dropped.
			if (ca[i] >= '0' && ca[i] <= '9')
			{
				sb.append(ca[i]);
			}
		}

		String product = sb.toString();	
		System.out.println("PhoneNo(A):"+product);
		
		
		
	}
	
	/**
	 * Converts the half-width digits, spaces and listed punctuation in an address to full-width
	 * forms, then prints the text before and after. Characters outside the lookup string, such as
	 * CJK text and characters that are already full-width, are copied unchanged.
	 */
	private static void RunAddressFullWidth()
	{
		String address = " 0#台北市範例區10000範例路1號１樓之一 啊987座 -#*0123456789   ()[]{}";
		System.out.println("Address(B):"+address);
				
		
		StringBuffer sb = new StringBuffer();
		
		char[] ca = new char[address.length()];
		// cr and cf are parallel arrays: the character at index i of cr is replaced by cf[i]. Both
		// hold 20 entries, so editing one without the other breaks the mapping. For example, '#'
		// sits at index 12 of cr and becomes cf[12], '＃', and a space at index 10 becomes the
		// ideographic space.
		String cr = "0123456789 -#*()[]{}";
		// Square brackets map to '〔' and '〕', not to full-width square brackets.
		char[] cf = {'０','１','２','３','４','５','６','７','８','９','　','－','＃','＊','（','）','〔','〕','｛','｝'};
		
		address.getChars(0, address.length(), ca, 0);
		
		//半形字元轉為對應的全形字元
		for(int i=0; i<ca.length; i++)
		{
			// Each character appears only once in cr, so indexOf on a one-character string finds
			// the single match. A result of -1 means the original character is copied.
			String ih = String.valueOf(ca[i]);
			int ir = -1;
			if ((ir=cr.indexOf(ih)) >= 0)
				sb.append(cf[ir]);
			else
				sb.append(ca[i]);
		}

		String product = sb.toString();	
		System.out.println("Address(A):"+product);
		
		
		
	}
	
	/**
	 * Sends a CUP-type transaction through STAuth. When the gateway answers with a redirect, it
	 * prints the pay page and the identifiers of the order. A non-zero return ends the run after
	 * printing the response code.
	 */
	private static void RunCUPSend()
	{
		Date d = new Date();
		// The order ID, date and time are all cut from one formatted Date, so they come from the
		// same instant.
		DateFormat dataSDF = new SimpleDateFormat("yyyyMMddHHmmss");
	
		SSLServer ss = new SSLServer();

		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");
		p.setSubMID("2999999990014");
		p.setTerminalID("99970034");
		// The order ID is the merchant ID followed by HHmmss, taken from characters 8 to 14 of the
		// stamp. At 12:30:45 it is "012999999990014123045", the value that RunCUPQuery looks up.
		p.setOrderID(p.getMerchantID()+dataSDF.format(d).substring(8,14));
		p.setTransCode("00");
		// Characters 0 to 8 of the 14-character stamp give yyyyMMdd, and characters 8 to 14 give
		// HHmmss.
		p.setTransDate(dataSDF.format(d).substring(0,8));
		p.setTransTime(dataSDF.format(d).substring(8,14));
		p.setCurrencyCode("901");
		p.setTransAmt(100);
		p.setTransMode(0);
		p.setNotifyType("API");
		p.setTransType("CUP");
		
		p.setNotifyURL("https://epgt.bank.example/MerchantHPP/authResponse.jsp");
		p.setNotifyParam("A=xxxx,B=32343");
		p.setCUPNotifyURL("https://epgt.bank.example/MerchantHPP/authResponse.jsp");
		p.setCUPNotifyParam("A=xxxx,B=32343");

		int iReturn = ss.STAuth(p,1);
		// The response is read before the return code is checked, because the error branch prints
		// its response code.
		ParamBean resp = ss.getResponse();
		
		if (iReturn != 0) 
		{
			System.out.println("Error Code："+resp.getResponseCode());	
			return;
		}
		
		// Only a V3D_REDIRECT reply prints any details. Any other successful reply ends the method
		// with no output.
		if ("V3D_REDIRECT".equals(resp.getMessageType())) 
		{
			//3D交易
			String subMID = resp.getSubMID();
			String orderID = resp.getOrderID();
			String transDate = resp.getTransDate();
			String transTime = resp.getTransTime();
			String rrn = resp.getRRN();
			String payPage = resp.getPayPage();
			System.out.println("SubMID:"+subMID);
			System.out.println("OrderID:"+orderID);
			System.out.println("TransDate:"+transDate);
			System.out.println("TransTime:"+transTime);
			System.out.println("RRN:"+rrn);
			System.out.println("CUP PayPage:"+payPage);
			
		}
		
	}
	
	/**
	 * Looks up the result of an earlier CUP transaction by merchant and order ID, then prints the
	 * stored fields. The order ID is fixed, so it matches only an order that RunCUPSend sent at
	 * 12:30:45.
	 */
	private static void RunCUPQuery()
	{
		SSLServer ss = new SSLServer();

		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");
		p.setOrderID("012999999990014123045");
		p.setTransCode("00");
		p.setTransAmt(100);
		p.setTransType("CUP");

		// A non-zero return means the query itself failed. Only in that case is the response code
		// printed and the method left early.
		int iReturn = ss.STQueryCUP(p,1);
		ParamBean resp = ss.getResponse();
		
		if (iReturn != 0) 
		{
			System.out.println("Error Code："+resp.getResponseCode());	
			return;
		}
		
		System.out.println("MerchantID:"+resp.getMerchantID());
		System.out.println("OrderID:"+resp.getOrderID());
		System.out.println("SysOrderID:"+resp.getSysOrderID());
		System.out.println("TransDate:"+resp.getTransDate());
		System.out.println("TransTime:"+resp.getTransTime());
		System.out.println("TransAmt:"+resp.getTransAmt());
		System.out.println("ApproveCode:"+resp.getApproveCode());
		System.out.println("ResponseCode:"+resp.getResponseCode());
		System.out.println("ResponseMsg:"+resp.getResponseMsg());
	}
	
	/**
	 * Registers an order through STHPPAPI, prints the raw XML reply and a status line, then parses
	 * the reply and prints the IDs it carries. A status other than "0000" is reported but does not
	 * stop the parsing.
	 */
	private static void RunHPPAPI()
	{
		HPPAPIBean p = new HPPAPIBean();
		p.MerchantID = "012999999990014";
		p.PermitCode = "PERMIT_CODE_PLACEHOLDER";
		p.TerminalID = "99970034";
		// The order ID ends with the current time as yyMMddHHmmss, so each run gets a new ID at
		// one-second resolution. Two runs within the same second send the same ID.
		p.OrderID = "012990014_" + Util.get_TransDate("yyMMddHHmmss");
		p.TransMode = 0;
		p.InstallCount=0;
		p.TransAmt = 123;
		
		p.NotifyURL = "https://epgt.bank.example/MerchantHPP/";
		// This second assignment replaces the value set just above, so the localhost URL is the
		// one sent.
		p.NotifyURL = "http://localhost/CCACQNet_Tester/ECPG_MerchantResp.aspx";
		p.NotifyParam = "A=1,B=2,C=3";
		p.CUPNotifyURL = "http://localhost/CCACQNet_Tester/ECPG_MerchantResp.aspx";
		p.CUPNotifyParam = "A=1,B=2,C=3";
		p.ReturnURL = "http://localhost/CCACQNet_Tester/ECPG_MerchantResp.aspx";
		p.ReturnParam = "RA=1,RB=2,RC=3";

		SSLServer ss = new SSLServer();
	    String status = ss.STHPPAPI(p,1);
	    // GetResult is called on the same instance that made the request, after the request has
	    // been made.
	    String Xml = ss.GetResult();
	    System.out.println(Xml);
	    
	    String MerchantID="",OrderID="",HPPID="";
		String MerPerCode="",TransPerCode="";

		if("0000".equals(status))
			System.out.println("HPPAPI登錄資料成功，回應碼：" + status);
		else
			System.out.println("查詢有訊息，回應碼：" + status);
		
	    XmlObject xo = null;
	    
	    try
		{
			// Any exception from parsing or from the field lookups is caught below and printed
			// together with its message.
			xo = XmlObject.Factory.parse(Xml);
			
			// All five fields come from the transaction body through getXmlTxBodyStr.
			MerchantID = Util.getXmlTxBodyStr(xo, "MerchantID");
			OrderID = Util.getXmlTxBodyStr(xo, "OrderID");
			HPPID = Util.getXmlTxBodyStr(xo, "HPPID");
			MerPerCode = Util.getXmlTxBodyStr(xo, "MerPerCode");
			TransPerCode = Util.getXmlTxBodyStr(xo, "TransPerCode");
			
			System.out.println("MerchantID：" + MerchantID);
			System.out.println("OrderID：" + OrderID);
			System.out.println("HPPID：" + HPPID);
			System.out.println("MerPerCode：" + MerPerCode);
			System.out.println("TransPerCode：" + TransPerCode);
		}
		catch(Exception e)
		{
			System.out.println("RunHPPAPI(),Xml fail,message="+e.getMessage());
		}
	}
	
	/**
	 * Follows the same flow as RunHPPAPI, but goes through STHPPUUID with a UUID set on the bean.
	 * It also prints HPP_SEEDNUM from the reply body.
	 */
	private static void RunHPPUUID()
	{
		HPPAPIBean p = new HPPAPIBean();
		p.MerchantID = "012017080004022";
		p.PermitCode = "PERMIT_CODE_PLACEHOLDER";
		p.TerminalID = "70110614";
		p.OrderID = "012017084022" + Util.get_TransDate("yyMMddHHmmss");
		// The UUID is the field that sets this request apart from the bean that RunHPPAPI builds.
		p.UUID = "FB4022_001";

		p.TransMode = 0;
		p.InstallCount=0;
		p.TransAmt = 3;
		
		p.NotifyURL = "https://epgt.bank.example/MerchantHPP/";
		// Again the later assignment wins, which leaves the localhost notify URL.
		p.NotifyURL = "http://localhost/CCACQNet_Tester/ECPG_MerchantResp.aspx";
		p.NotifyParam = "A=1,B=2,C=3";
		p.CUPNotifyURL = "http://localhost/CCACQNet_Tester/ECPG_MerchantResp.aspx";
		p.CUPNotifyParam = "A=1,B=2,C=3";
		p.ReturnURL = "http://localhost/CCACQNet_Tester/ECPG_MerchantResp.aspx";
		p.ReturnParam = "RA=1,RB=2,RC=3";

		SSLServer ss = new SSLServer();
	    String status = ss.STHPPUUID(p,1);
	    String Xml = ss.GetResult();
	    System.out.println(Xml);
	    
	    String MerchantID="",OrderID="",HPPID="";
		String MerPerCode="",TransPerCode="";

		if("0000".equals(status))
			System.out.println("HPPAPI登錄資料成功，回應碼：" + status);
		else
			System.out.println("查詢有訊息，回應碼：" + status);
		
	    XmlObject xo = null;

		try
		{
			xo = XmlObject.Factory.parse(Xml);
			
			MerchantID = Util.getXmlTxBodyStr(xo, "MerchantID");
			OrderID = Util.getXmlTxBodyStr(xo, "OrderID");
			HPPID = Util.getXmlTxBodyStr(xo, "HPPID");
			MerPerCode = Util.getXmlTxBodyStr(xo, "MerPerCode");
			TransPerCode = Util.getXmlTxBodyStr(xo, "TransPerCode");
			String HPP_SEEDNUM = Util.getXmlTxBodyStr(xo, "HPP_SEEDNUM");
			
			System.out.println("MerchantID：" + MerchantID);
			System.out.println("OrderID：" + OrderID);
			System.out.println("HPPID：" + HPPID);
			System.out.println("MerPerCode：" + MerPerCode);
			System.out.println("TransPerCode：" + TransPerCode);
			System.out.println("HPP_SEEDNUM：" + HPP_SEEDNUM);
		}
		catch(Exception e)
		{
			System.out.println("RunHPPUUID(),Xml fail,message="+e.getMessage());
		}
		
	}
	
	private static void RunSTTPANHolder()//查詢虛擬卡號是否掛該身分證字號
	{
		FubonMember p = new FubonMember();
		p.MerchantID = "012999999990014";
		p.PermitCode = "PERMIT_CODE_PLACEHOLDER";
		p.CustId = "L221150347";
		p.CardNo = "4579577600021307";
		
		SSLServer ss = new SSLServer();
	    // Status "0000" is printed as a match between the card and the ID, and any other value is
	    // printed as a message code. In both cases the code goes on to parse the XML.
	    String status = ss.STCheckTPANHolder(p,1);
	    String Xml = ss.GetResult();
	    System.out.println(Xml);
	    
	    if("0000".equals(status))
			System.out.println("虛擬卡號與持卡人ID正常，回應碼：" + status);
		else
			System.out.println("查詢有訊息，回應碼：" + status);
		
	    XmlObject xo = null;
	    
	    try
		{
			xo = XmlObject.Factory.parse(Xml);
			
			// HostCode and Message are read from the header part of the reply through
			// getXmlTxHeadStr.
			String HostCode = Util.getXmlTxHeadStr(xo, "HostCode");
			String Message = Util.getXmlTxHeadStr(xo, "Message");
			
			System.out.println("Host Code：" + HostCode);
			System.out.println("Message：" + Message);
		}
		catch(Exception e)
		{
			System.out.println("RunSTTPANHolder(),Xml fail,message="+e.getMessage());
		}
	}
	
	private static void RunSTFbMember()//富邦會員查詢
	{
		
		
		FubonMember p = new FubonMember();
		p.MerchantID = "012999999990014";
		p.PermitCode = "PERMIT_CODE_PLACEHOLDER";
		p.CustId = "L221150347";
		p.CardNo = "4579577600021307";
		p.Birthday = "19760303";
		p.CVV2 = "356";	
		p.ExpiredDate = "202411";
		p.MobileNo = "0937999999";
				
		SSLServer ss = new SSLServer();
	    // Sends card number, CVV2, expiry, birthday and mobile number together. Status "0000" is
	    // reported as all of them being in order, and the header's HostCode and Message are
	    // printed in either case.
	    String status = ss.STCheckFubonMember(p,1);
	    String Xml = ss.GetResult();
	    System.out.println(Xml);
	    
	    if("0000".equals(status))
			System.out.println("卡片資訊、客戶資訊、行動電話皆正常，回應碼：" + status);
		else
			System.out.println("查詢有訊息，回應碼：" + status);
		
	    XmlObject xo = null;
	    
	    try
		{
			xo = XmlObject.Factory.parse(Xml);
			
			String HostCode = Util.getXmlTxHeadStr(xo, "HostCode");
			String Message = Util.getXmlTxHeadStr(xo, "Message");
			
			System.out.println("Host Code：" + HostCode);
			System.out.println("Message：" + Message);
		}
		catch(Exception e)
		{
			System.out.println("RunSTFbMember(),Xml fail,message="+e.getMessage());
		}
		
	}
	
	private static void RunSTCheckFBMInfo()//FBM特店會員查詢
	{
		
		
		FubonMember p = new FubonMember();
		p.MerchantID = "012999999990014";
		p.PermitCode = "PERMIT_CODE_PLACEHOLDER";
		p.CustId = "A100022516";
		p.CardNo = "3569696199708001";
		p.CRDKind = "Y";
		p.Birthday = "19760303";
		p.MobileNo = "0900000000";
		p.TelPhone = "02-2255-6666";
		p.CustName = "張ＸＸＸＸ";
		p.Address = "台北市內湖區台北市內湖ＸＸＸＸＸＸＸＸＸＸＸＸＸＸＸ";
				
		SSLServer ss = new SSLServer();
	    // CRDKind, telephone, name and address are sent in addition to the fields that
	    // RunSTFbMember uses.
	    String status = ss.STCheckFBMInfo(p,1);
	    String Xml = ss.GetResult();
	    System.out.println(Xml);
	    
	    if("0000".equals(status))
			System.out.println("回應碼：" + status);
		else
			System.out.println("查詢有訊息，回應碼：" + status);
		
	    XmlObject xo = null;
	    
	    try
		{
			xo = XmlObject.Factory.parse(Xml);
			
			// Message comes from the header, and each FLG_ value is read from the body and printed
			// as received.
			String Message = Util.getXmlTxHeadStr(xo, "Message");
			String FLG_CRDID = Util.getXmlTxBodyStr(xo, "FLG_CRDID");
			String FLG_BIRDY = Util.getXmlTxBodyStr(xo, "FLG_BIRDY");
			String FLG_MBOIL = Util.getXmlTxBodyStr(xo, "FLG_MBOIL");
			String FLG_PHONE = Util.getXmlTxBodyStr(xo, "FLG_PHONE");
			String FLG_NAME = Util.getXmlTxBodyStr(xo, "FLG_NAME");
			String FLG_ZIP3 = Util.getXmlTxBodyStr(xo, "FLG_ZIP3");
			String FLG_ZIP5 = Util.getXmlTxBodyStr(xo, "FLG_ZIP5");
			String FLG_NOA = Util.getXmlTxBodyStr(xo, "FLG_NOA");
			String FLG_NOB = Util.getXmlTxBodyStr(xo, "FLG_NOB");
			String FLG_NOC = Util.getXmlTxBodyStr(xo, "FLG_NOC");
			String FLG_NOD = Util.getXmlTxBodyStr(xo, "FLG_NOD");
			String FLG_NOE = Util.getXmlTxBodyStr(xo, "FLG_NOE");
			String FLG_NOF = Util.getXmlTxBodyStr(xo, "FLG_NOF");
			
			System.out.println("Message：" + Message);
			System.out.println("FLG_CRDID：" + FLG_CRDID);
			System.out.println("FLG_BIRDY：" + FLG_BIRDY);
			System.out.println("FLG_MBOIL：" + FLG_MBOIL);
			System.out.println("FLG_PHONE：" + FLG_PHONE);
			System.out.println("FLG_NAME：" + FLG_NAME);
			System.out.println("FLG_ZIP3：" + FLG_ZIP3);
			System.out.println("FLG_ZIP5：" + FLG_ZIP5);
			System.out.println("FLG_NOA:" + FLG_NOA);
			System.out.println("FLG_NOB:" + FLG_NOB);
			System.out.println("FLG_NOC:" + FLG_NOC);
			System.out.println("FLG_NOD:" + FLG_NOD);
			System.out.println("FLG_NOE:" + FLG_NOE);
			System.out.println("FLG_NOF:" + FLG_NOF);
		}
		catch(Exception e)
		{
			System.out.println("RunSTCheckFBMInfo(),Xml fail,message="+e.getMessage());
		}
	}
	

	/**
	 * Sends transaction code 10, purchase cancel, against a fixed order ID through STAuth and
	 * prints the reply. Here success means only ResponseCode "000"; the message text and approve
	 * code are not tested, unlike in the authorization check.
	 */
	private static void RunSTAuthTransCode_10()
	{
		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");
		p.setSubMID("2999999990014");

		p.setTerminalID("99970034");
		// The order ID is fixed, so the request refers to the same order on every run, while the
		// date and time come from the current clock.
		p.setOrderID("20171214210449");
		p.setTransCode("10");//10(購貨取消)
		p.setTransDate(getDateTime("yyyyMMdd"));
		p.setTransTime(getDateTime("HHmmss"));		
		p.setCurrencyCode("901");
		p.setTransAmt(1000);
		p.setTransMode(0);
		p.setUserDefine("407252");
		

		SSLServer ss = new SSLServer();
		int iReturn = ss.STAuth(p,1);
		// On a non-zero return the response bean is not read, so only the numeric code is shown.
		if (iReturn != 0) 
		{
			System.out.println("交易失敗，回應碼：[" + iReturn + "]");
			return;
		}
		
		ParamBean resp = ss.getResponse();
		String PAN = resp.getPAN();
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();
		String TransDate = resp.getTransDate();
		String TransTime = resp.getTransTime();
		System.out.println("PAN:"+PAN);
		System.out.println("ResponseCode:"+ResponseCode);
		System.out.println("ResponseMsg:"+ResponseMsg);
		System.out.println("ApproveCode:"+ApproveCode);
		System.out.println("TransDate:"+TransDate);
		System.out.println("TransTime:"+TransTime);
		if ("000".equals(ResponseCode) ) 
		{
			System.out.println("購貨取消成功，回應碼：[" + ResponseCode + "]");
		}
		else 
		{
			System.out.println("購貨取消失敗，回應碼：[" + ResponseCode + "]");
		}
			
	}

	/**
	 * Sends a refund, code 01, for a fixed order. It uses the same request shape and the same
	 * "000"-only success test as the purchase cancel.
	 */
	private static void RunSTAuthTransCode_01()
	{
		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");
		p.setSubMID("2999999990014");

		p.setTerminalID("99970034");
		p.setOrderID("20171214210609");
		p.setTransCode("01");//01(退貨)
		p.setTransDate(getDateTime("yyyyMMdd"));
		p.setTransTime(getDateTime("HHmmss"));		
		p.setCurrencyCode("901");
		p.setTransAmt(1000);
		p.setTransMode(0);
		p.setUserDefine("581644");
		

		SSLServer ss = new SSLServer();
		int iReturn = ss.STAuth(p,1);
		if (iReturn != 0) 
		{
			System.out.println("交易失敗，回應碼：[" + iReturn + "]");
			return;
		}
		
		ParamBean resp = ss.getResponse();
		String PAN = resp.getPAN();
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();
		String TransDate = resp.getTransDate();
		String TransTime = resp.getTransTime();
		System.out.println("PAN:"+PAN);
		System.out.println("ResponseCode:"+ResponseCode);
		System.out.println("ResponseMsg:"+ResponseMsg);
		System.out.println("ApproveCode:"+ApproveCode);
		System.out.println("TransDate:"+TransDate);
		System.out.println("TransTime:"+TransTime);
		if ("000".equals(ResponseCode) ) 
		{
			System.out.println("退貨成功，回應碼：[" + ResponseCode + "]");
		}
		else 
		{
			System.out.println("退貨失敗，回應碼：[" + ResponseCode + "]");
		}
			
	}
	

	/**
	 * Sends a refund cancel, code 11. It shares its order ID and UserDefine with
	 * RunSTAuthTransCode_01, so it refers to the same order.
	 */
	private static void RunSTAuthTransCode_11()
	{
		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");
		p.setSubMID("2999999990014");

		p.setTerminalID("99970034");
		p.setOrderID("20171214210609");
		p.setTransCode("11");//11(退貨取消)
		p.setTransDate(getDateTime("yyyyMMdd"));
		p.setTransTime(getDateTime("HHmmss"));		
		p.setCurrencyCode("901");
		p.setTransAmt(1000);
		p.setTransMode(0);
		p.setUserDefine("581644");
		

		SSLServer ss = new SSLServer();
		int iReturn = ss.STAuth(p,1);
		if (iReturn != 0) 
		{
			System.out.println("交易失敗，回應碼：[" + iReturn + "]");
			return;
		}
		
		ParamBean resp = ss.getResponse();
		String PAN = resp.getPAN();
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();
		String TransDate = resp.getTransDate();
		String TransTime = resp.getTransTime();
		System.out.println("PAN:"+PAN);
		System.out.println("ResponseCode:"+ResponseCode);
		System.out.println("ResponseMsg:"+ResponseMsg);
		System.out.println("ApproveCode:"+ApproveCode);
		System.out.println("TransDate:"+TransDate);
		System.out.println("TransTime:"+TransTime);
		if ("000".equals(ResponseCode) ) 
		{
			System.out.println("退貨取消成功，回應碼：[" + ResponseCode + "]");
		}
		else 
		{
			System.out.println("退貨取消失敗，回應碼：[" + ResponseCode + "]");
		}
			
	}


	/**
	 * Sends a card authorization and prints the reply in one of three ways. On a non-zero return
	 * it prints the response fields and the return code. On a V3D_REDIRECT message it prints the
	 * pay page details and returns. Otherwise it prints all fields and then an approval verdict.
	 */
	private static void RunSTAuth()
	{
		ParamBean p = new ParamBean();
		p.setMerchantID("012999990000002");

		p.setSubMID("2999990000002");

		p.setTerminalID("99999020");
		// The order ID is the current time as yyyyMMddHHmmss, so two runs within the same second
		// send the same ID.
		p.setOrderID(getDateTime("yyyyMMddHHmmss"));
		p.setPAN("4987136899700604");
		// CVV2 here, and SocialID below, are sent as empty strings.
		p.setCVV2("");
		p.setExpireDate("1230");
		p.setTransCode("00");
		p.setTransDate(getDateTime("yyyyMMdd"));
		p.setTransTime(getDateTime("HHmmss"));		
		p.setCurrencyCode("901");
		p.setTransAmt(99);
		p.setTransMode(0);
		p.setInstallCount(3);
		p.setSocialID("");		
		
		p.setNotifyURL("https://epgt.bank.example/MerchantHPP/MerchantServlet");
		p.setNotifyParam("A=xxxx,B=32343");
		p.setNotifyType("API");
		
		SSLServer ss = new SSLServer();
		int iReturn = ss.STAuth(p,1);

		if (iReturn != 0) 
		{
			// The response bean is read even when STAuth fails, so the failure details returned by
			// the gateway are shown.
			ParamBean resp = ss.getResponse();
			System.out.println("授權失敗，回應碼：[" + iReturn + "]");
			System.out.println("PAN:"+resp.getPAN());
			System.out.println("ResponseCode:"+resp.getResponseCode());
			System.out.println("ResponseMsg:"+resp.getResponseMsg());
			System.out.println("ApproveCode:"+resp.getApproveCode());
			System.out.println("TransDate:"+resp.getTransDate());
			System.out.println("TransTime:"+resp.getTransTime());
			return;
		}
		
		ParamBean resp = ss.getResponse();
		
		// A redirect reply carries a pay page instead of a final result. No approval check is
		// made, and the method returns after printing.
		if ("V3D_REDIRECT".equals(resp.getMessageType())) 
		{

			String subMID = resp.getSubMID();
			String orderID = resp.getOrderID();
			String rrn = resp.getRRN();
			String payPage = resp.getPayPage();
			
			System.out.println("【3D交易進行轉導V3D_REDIRECT】");
			System.out.println("PAN:"+resp.getPAN());
			System.out.println("ResponseCode:"+resp.getResponseCode());
			System.out.println("ResponseMsg:"+resp.getResponseMsg());
			System.out.println("ApproveCode:"+resp.getApproveCode());
			System.out.println("TransDate:"+resp.getTransDate());
			System.out.println("TransTime:"+resp.getTransTime());
			
			
			System.out.println("TransMode:"+resp.getTransMode());
			System.out.println("InstallCount:"+resp.getInstallCount());
			System.out.println("InstallType:"+resp.getInstallType());
			System.out.println("FirstAmt:"+resp.getFirstAmt());
			System.out.println("EachAmt:"+resp.getEachAmt());
			System.out.println("Fee:"+resp.getFee());
			System.out.println("RedemType:"+resp.getRedemType());
			System.out.println("RedemBalance:"+resp.getRedemBalance());
			System.out.println("CreditAmt:"+resp.getCreditAmt());
			System.out.println("==========================");
			
			System.out.println("SubMID:"+subMID);
			System.out.println("OrderID:"+orderID);
			System.out.println("RRN:"+rrn);
			System.out.println("PayPage:"+payPage);
			System.out.println("PayPageConfirm:"+resp.getPayPageConfirm());
			return;	
		}
		
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();	
		System.out.println("**一般授權交易**");
		System.out.println("PAN:"+resp.getPAN());
		System.out.println("OrderID:"+resp.getOrderID());
		System.out.println("TransAmt:"+resp.getTransAmt());

		System.out.println("ResponseCode:"+resp.getResponseCode());
		System.out.println("ResponseMsg:"+resp.getResponseMsg());
		System.out.println("ApproveCode:"+resp.getApproveCode());
		System.out.println("TransDate:"+resp.getTransDate());
		System.out.println("TransTime:"+resp.getTransTime());
		
		System.out.println("TransMode:"+resp.getTransMode());
		System.out.println("InstallCount:"+resp.getInstallCount());
		System.out.println("InstallType:"+resp.getInstallType());
		System.out.println("FirstAmt:"+resp.getFirstAmt());
		System.out.println("EachAmt:"+resp.getEachAmt());
		System.out.println("Fee:"+resp.getFee());
		System.out.println("RedemType:"+resp.getRedemType());
		System.out.println("RedemBalance:"+resp.getRedemBalance());
		System.out.println("CreditAmt:"+resp.getCreditAmt());
		System.out.println("==========================");
		
		System.out.println("SubMID:"+resp.getSubMID());
		System.out.println("OrderID:"+resp.getOrderID());
		System.out.println("RRN:"+resp.getRRN());
		System.out.println("PayPage:"+resp.getPayPage());
		System.out.println("PayPageConfirm:"+resp.getPayPageConfirm());
		
		// Approval needs all three conditions: the code "000", a message that begins with
		// "approved" in any letter case, and a non-empty approve code. For example, "000" with
		// "Approved" (8 characters) and "123456" passes, but "000" with "Declined" fails the
		// message test.
		if ("000".equals(ResponseCode)
		&& ResponseMsg.length() >= 8 
		&& ResponseMsg.toLowerCase().startsWith("approved") 
		&& ApproveCode.length() > 0 ) 
		{
			System.out.println("授權成功，回應碼：[" + ResponseCode + "]" + ",授權碼：[" + ApproveCode + "]");
		}
		else 
		{
			System.out.println("授權失敗，回應碼：[" + ResponseCode + "]");
		}
		
	}
	
	/**
	 * Sends an account verification as transaction code 81 with amount 0, carrying the ID, mobile
	 * number and birthday. The reply is printed and judged exactly as in RunSTAuth.
	 */
	private static void RunSTAuthAccountVerify()
	{
		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");

		p.setSubMID("2999999990014");

		p.setTerminalID("99970034");
		// The AC_ prefix keeps these order IDs apart from the plain timestamp IDs that RunSTAuth
		// sends.
		p.setOrderID("AC_" + getDateTime("yyyyMMddHHmmss"));
		
		p.setPAN("4029874599701007");
		p.setCVV2("");
		p.setExpireDate("1230");
		p.setTransCode("81");
		p.setTransDate(getDateTime("yyyyMMdd"));
		p.setTransTime(getDateTime("HHmmss"));		
		p.setCurrencyCode("901");
		p.setTransAmt(0);
		p.setTransMode(0);
		p.setSocialID("F123456789");
		p.setAC_Mobile("0933555666");
		p.setAC_Birthday("20201012");
		
		p.setNotifyURL("https://epgt.bank.example/MerchantHPP/MerchantServlet");
		p.setNotifyParam("A=xxxx,B=32343");
		p.setNotifyType("API");
		
		SSLServer ss = new SSLServer();
		int iReturn = ss.STAuth(p,1);

		if (iReturn != 0) 
		{
			ParamBean resp = ss.getResponse();
			System.out.println("授權失敗，回應碼：[" + iReturn + "]");
			System.out.println("PAN:"+resp.getPAN());
			System.out.println("ResponseCode:"+resp.getResponseCode());
			System.out.println("ResponseMsg:"+resp.getResponseMsg());
			System.out.println("ApproveCode:"+resp.getApproveCode());
			System.out.println("TransDate:"+resp.getTransDate());
			System.out.println("TransTime:"+resp.getTransTime());
			return;
		}
		
		ParamBean resp = ss.getResponse();
		
		if ("V3D_REDIRECT".equals(resp.getMessageType())) 
		{

			String subMID = resp.getSubMID();
			String orderID = resp.getOrderID();
			String rrn = resp.getRRN();
			String payPage = resp.getPayPage();
			
			System.out.println("【3D交易進行轉導V3D_REDIRECT】");
			System.out.println("PAN:"+resp.getPAN());
			System.out.println("ResponseCode:"+resp.getResponseCode());
			System.out.println("ResponseMsg:"+resp.getResponseMsg());
			System.out.println("ApproveCode:"+resp.getApproveCode());
			System.out.println("TransDate:"+resp.getTransDate());
			System.out.println("TransTime:"+resp.getTransTime());
			
			
			System.out.println("TransMode:"+resp.getTransMode());
			System.out.println("InstallCount:"+resp.getInstallCount());
			System.out.println("InstallType:"+resp.getInstallType());
			System.out.println("FirstAmt:"+resp.getFirstAmt());
			System.out.println("EachAmt:"+resp.getEachAmt());
			System.out.println("Fee:"+resp.getFee());
			System.out.println("RedemType:"+resp.getRedemType());
			System.out.println("RedemBalance:"+resp.getRedemBalance());
			System.out.println("CreditAmt:"+resp.getCreditAmt());
			System.out.println("==========================");
			
			System.out.println("SubMID:"+subMID);
			System.out.println("OrderID:"+orderID);
			System.out.println("RRN:"+rrn);
			System.out.println("PayPage:"+payPage);
			System.out.println("PayPageConfirm:"+resp.getPayPageConfirm());
			return;	
		}
		
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();	
		System.out.println("PAN:"+resp.getPAN());

		System.out.println("ResponseCode:"+resp.getResponseCode());
		System.out.println("ResponseMsg:"+resp.getResponseMsg());
		System.out.println("ApproveCode:"+resp.getApproveCode());
		System.out.println("TransDate:"+resp.getTransDate());
		System.out.println("TransTime:"+resp.getTransTime());
		
		System.out.println("TransMode:"+resp.getTransMode());
		System.out.println("InstallCount:"+resp.getInstallCount());
		System.out.println("InstallType:"+resp.getInstallType());
		System.out.println("FirstAmt:"+resp.getFirstAmt());
		System.out.println("EachAmt:"+resp.getEachAmt());
		System.out.println("Fee:"+resp.getFee());
		System.out.println("RedemType:"+resp.getRedemType());
		System.out.println("RedemBalance:"+resp.getRedemBalance());
		System.out.println("CreditAmt:"+resp.getCreditAmt());
		System.out.println("==========================");
		
		System.out.println("SubMID:"+resp.getSubMID());
		System.out.println("OrderID:"+resp.getOrderID());
		System.out.println("RRN:"+resp.getRRN());
		System.out.println("PayPage:"+resp.getPayPage());
		System.out.println("PayPageConfirm:"+resp.getPayPageConfirm());
		
		// Uses the same three-part approval test as RunSTAuth: the code "000", a message starting
		// with "approved", and a non-empty approve code.
		if ("000".equals(ResponseCode)
		&& ResponseMsg.length() >= 8 
		&& ResponseMsg.toLowerCase().startsWith("approved") 
		&& ApproveCode.length() > 0 ) 
		{
			System.out.println("授權成功，回應碼：[" + ResponseCode + "]" + ",授權碼：[" + ApproveCode + "]");
		}
		else 
		{
			System.out.println("授權失敗，回應碼：[" + ResponseCode + "]");
		}
		
	}
	
	/**
	 * Looks up the outcome of a 3D transaction by SubMID, order ID, RRN, date and time, all fixed
	 * values. It prints the reply and applies the same approval test as RunSTAuth.
	 */
	private static void RunGet3DResponse()
	{
		ParamBean p1 = new ParamBean();
		p1.setSubMID("2999990000003");
		p1.setOrderID("20200516193324");
		p1.setRRN("000005679488");
		p1.setTransCode("00");
		p1.setTransDate("20200516");
		p1.setTransTime("193324");
		p1.setTransMode(0);
		
		SSLServer ss = new SSLServer();
		// A non-zero return prints the response fields that were received and skips the approval
		// test.
		int iReturn = ss.Get3DResponse(p1,1);
		if (iReturn != 0) 
		{
			ParamBean resp = ss.getResponse();
			System.out.println("授權失敗，回應碼：[" + iReturn + "]");
			System.out.println("PAN:"+resp.getPAN());
			System.out.println("ResponseCode:"+resp.getResponseCode());
			System.out.println("ResponseMsg:"+resp.getResponseMsg());
			System.out.println("ApproveCode:"+resp.getApproveCode());
			System.out.println("TransDate:"+resp.getTransDate());
			System.out.println("TransTime:"+resp.getTransTime());
			return;
		}
		
		ParamBean resp = ss.getResponse();
		
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();	
		System.out.println("PAN:"+resp.getPAN());
		System.out.println("ResponseCode:"+resp.getResponseCode());
		System.out.println("ResponseMsg:"+resp.getResponseMsg());
		System.out.println("ApproveCode:"+resp.getApproveCode());
		System.out.println("TransDate:"+resp.getTransDate());
		System.out.println("TransTime:"+resp.getTransTime());
		System.out.println("TransMode:"+resp.getTransMode());
		System.out.println("InstallCount:"+resp.getInstallCount());
		System.out.println("InstallType:"+resp.getInstallType());
		System.out.println("FirstAmt:"+resp.getFirstAmt());
		System.out.println("EachAmt:"+resp.getEachAmt());
		System.out.println("Fee:"+resp.getFee());
		System.out.println("RedemType:"+resp.getRedemType());
		System.out.println("RedemBalance:"+resp.getRedemBalance());
		System.out.println("CreditAmt:"+resp.getCreditAmt());
		System.out.println("==========================");
		System.out.println("SubMID:"+resp.getSubMID());
		System.out.println("OrderID:"+resp.getOrderID());
		System.out.println("RRN:"+resp.getRRN());
		System.out.println("PayPage:"+resp.getPayPage());
		System.out.println("PayPageConfirm:"+resp.getPayPageConfirm());
		
		if ("000".equals(ResponseCode)
		&& ResponseMsg.length() >= 8 
		&& ResponseMsg.toLowerCase().startsWith("approved") 
		&& ApproveCode.length() > 0 ) 
		{
			System.out.println("授權成功，回應碼：[" + ResponseCode + "]" + ",授權碼：[" + ApproveCode + "]");
		}
		else 
		{
			System.out.println("授權失敗，回應碼：[" + ResponseCode + "]");
		}	
	}
	
	/**
	 * Authorizes a card and, only if the authorization is approved, captures it by passing the
	 * authorization reply bean to STCapture. A redirect reply or a failed authorization stops the
	 * method before any capture.
	 */
	private static void RunSTAuthAndSTCapture()
	{
	
		

		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");

		p.setTerminalID("99970034");
		p.setOrderID(getDateTime("yyyyMMddHHmmss"));
		p.setPAN("4029874599701007");
		p.setExpireDate("1230");
		p.setTransCode("00");
		p.setTransDate(getDateTime("yyyyMMdd"));
		p.setTransTime(getDateTime("HHmmss"));		
		p.setCurrencyCode("901");
		p.setTransAmt(1000);
		p.setTransMode(0);
		p.setInstallCount(0);
		
		p.setNotifyURL("https://epgt.bank.example/MerchantHPP/MerchantServlet");
		p.setNotifyParam("A=xxxx,B=32343");
		p.setNotifyType("API");
		
		SSLServer ss = new SSLServer();
		int iReturn = ss.STAuth(p,1);
		
		if (iReturn != 0) 
		{
			System.out.println("授權失敗，回應碼：[" + iReturn + "]");
			return;
		}
			
		ParamBean resp = ss.getResponse();
		// A 3D redirect returns without output, because the result is not final yet and so there
		// is nothing to capture.
		if ("V3D_REDIRECT".equals(resp.getMessageType())) 
		{
			return;	
		}		
		
		String PAN = resp.getPAN();
		String ResponseCode = resp.getResponseCode();
		String ResponseMsg = resp.getResponseMsg();
		String ApproveCode = resp.getApproveCode();
		String TransDate = resp.getTransDate();
		String TransTime = resp.getTransTime();
		System.out.println("PAN:"+PAN);
		System.out.println("ResponseCode:"+ResponseCode);
		System.out.println("ResponseMsg:"+ResponseMsg);
		System.out.println("ApproveCode:"+ApproveCode);
		System.out.println("TransDate:"+TransDate);
		System.out.println("TransTime:"+TransTime);
		// Codes 000, 001 and 006 all count as approved here, a wider set than RunSTAuth accepts.
		// The message test and the approve-code test are the same as there.
		if (("000".equals(ResponseCode) || "001".equals(ResponseCode) || "006".equals(ResponseCode))
		&& ResponseMsg.length() >= 8 
		&& ResponseMsg.toLowerCase().startsWith("approved") 
		&& ApproveCode.length() > 0 ) 
		{
			System.out.println("授權成功，回應碼：[" + ResponseCode + "]" + ",授權碼：[" + ApproveCode + "]");
			System.out.println("現在進行線上特店購貨請款作業!!");
		}
		else 
		{
		
			System.out.println("授權失敗，回應碼：[" + ResponseCode + "]");
			return;
		}
		
		// 請款交易		
		resp.setPermitCode("PERMIT_CODE_PLACEHOLDER");
		// The authorization reply itself, with the permit code set on it, is the bean handed to
		// STCapture on a new SSLServer instance.
		SSLServer ss1 = new SSLServer();
		
		String captureResult = ss1.STCapture(resp,1);
		
		// Capture reports success as the string "0000", unlike STAuth, which returns the integer
		// 0.
		if ("0000".equals(captureResult)) 
		{
			System.out.println("請款交易成功，回應碼：" + captureResult);
		}
		else 
		{
			System.out.println("請款交易失敗，回應碼：" + captureResult);
		}
		
		// The raw capture reply is printed whether the capture succeeded or not.
		String xml = ss1.GetResult();
		System.out.println(xml);
	}
	
	/**
	 * Captures an existing authorization identified by a fixed order ID, date, time and approve
	 * code. It then prints the status and the raw XML reply.
	 */
	private static void RunSTCapture()
	{
		//請款交易	
			ParamBean p = new ParamBean();
			p.setMerchantID("012999999990014");
			p.setPermitCode("PERMIT_CODE_PLACEHOLDER");
			p.setTerminalID("99970034");
			p.setOrderID("20170630164852497");
			p.setTransCode("00");
			p.setTransDate("20170630");
			p.setTransTime("164639");
			p.setApproveCode("063660");
			p.setTransAmt(1000);
			
			SSLServer ss1 = new SSLServer();		
			// Each run sends the same identifying fields, so every run targets the same order.
			String captureResult = ss1.STCapture(p,1);
			
			if ("0000".equals(captureResult)) 
			{
				System.out.println("請款交易成功，回應碼：" + captureResult);
			}
			else 
			{
				System.out.println("請款交易失敗，回應碼：" + captureResult);
			}
			
			String xml = ss1.GetResult();
			System.out.println(xml);
	}
	
	/**
	 * Queries an authorization by a fixed merchant, date and order ID, then prints whether the
	 * status was "0000".
	 */
	private static void RunSTQueryAuth()
	{
		ParamBean p = new ParamBean();
		p.setMerchantID("012999999990014");
		p.setPermitCode("PERMIT_CODE_PLACEHOLDER");
		p.setTransDate("20170601");
		p.setOrderID("20170601170418603");
		
		SSLServer ss = new SSLServer();

		String Result = ss.STQueryAuth(p,1);
		
		if ("0000".equals(Result))
		{
			System.out.println("授權查詢成功，回應碼：" + Result);
		}
		else 
		{
			System.out.println("授權查詢失敗，回應碼：" + Result);
		}
		
		ss.GetResult();
	}
	
	/**
	 * Formats the current local time with the given SimpleDateFormat pattern; for example,
	 * "HHmmss" at 09:05:07 gives "090507". Each call reads the clock again, so separate calls for
	 * the date and the time come from separate instants and can straddle midnight.
	 */
	private static String getDateTime(String DateFormat)
	{
		Calendar calDate = Calendar.getInstance();
		Date d = new Date();
		calDate.setTime(d); 
	        
	    calDate.add(Calendar.DATE, 0);
		// A new formatter is built on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between calls.
		SimpleDateFormat sdFormat = new SimpleDateFormat(DateFormat);
		return sdFormat.format(calDate.getTime());
	}
	
	private static void RunSTChangePermitCode()//線上特店申請新密碼
	{
		String MerchantID = "012999999990014";
		String PermitCode = "PERMIT_CODE_PLACEHOLDER";
		String NewPermitCode = "NEW_PERMIT_CODE_PLACEHOLDER";		
		SSLServer ss = new SSLServer();
	    // Passes plain strings instead of a bean: the merchant ID and the old and new permit codes
	    // are sent together.
	    String status = ss.STChangePermitCode(MerchantID, PermitCode, NewPermitCode, 1);
	    String Xml = ss.GetResult();
	    System.out.println(Xml);
	    XmlObject xo = null;    
	    if("0000".equals(status))
			System.out.println("回應碼：" + status);
		else
			System.out.println("查詢有訊息，回應碼：" + status);
	    
	    try
		{
			xo = XmlObject.Factory.parse(Xml);			
			// Only the header Message is read from the reply. The status has already been printed
			// above, whatever the parse result.
			String Message = Util.getXmlTxHeadStr(xo, "Message");			
			System.out.println("Message：" + Message);
		}
		catch(Exception e)
		{
			System.out.println("RunSTChangePermitCode(),Xml fail,message="+e.getMessage());
		}	
	}
}
