/*
 * Holds the fixed values shared by the payment API: the property key names that SystemConfig looks
 * up in its file, a default acquirer ID, and a set of three-digit result codes. An instance builds
 * a table that maps each result code, plus the success code "0", to an English message, and
 * getResMsg reads from it. The table is filled once in the constructor and only read afterwards,
 * so each Constants object carries its own copy.
 */
package com.pellelix.prj.tfbpg.config;

import java.util.Hashtable;

public class Constants {
	/**
	 * Integer failure value; the result codes below are Strings, so it does not share their type.
	 */
	public static final int FAIL = -1;
	public static final String gPFUN = "P02";	
	public static final String gAPI_VERSION="JAV02"; 
	/**
	 * Property key for the timeout in seconds that SystemConfig reads; SendAuth multiplies that
	 * value by 1000 for its socket and HTTP timeouts.
	 */
	public static final String TIMEOUT = "TimeOut";
	public static final String SSL_REQUEST ="SSL_REQUEST1";
	public static final String SSL_RESPONSE="SSL_REQUEST2";	
	/**
	 * Default that SystemConfig.AcquirerID keeps when the config file has no AcquirerID key.
	 */
	public static final String ACQID = "442511";
	public static final String CONFIG_NAME = "Serverlist.ini";
	public static final String LOG4J_NAME = "log4j.inf";
	/**
	 * Property keys that SystemConfig matches with String.equals, so names in the file must match
	 * case exactly; the ServerPort value is trimmed and parsed as an int, while the ServerIP value
	 * is taken as written.
	 */
	public static final String ACQUIRERID = "AcquirerID";
	public static final String HOST = "ServerIP";
	public static final String PORT = "ServerPort";
	/**
	 * Success code; it is the only entry in the message table that is not a three-digit error
	 * code.
	 */
	public static final String DATA_OK = "0";
	public static final String gErrMerchantID = "801"; //MerchantID 商店代號長度、格式錯誤
	public static final String gErrTerminalID = "802"; //TerminalID 端末機代號長度、格式錯誤
	public static final String gErrSubMID = "803"; //SubMID 應用系統識別碼長度、格式錯誤
	public static final String gErrOrderID = "804"; //OrderID 線上序號長度錯誤
	public static final String gErrPAN = "805"; //PAN 交易卡號長度、資料內容錯誤
	public static final String gErrTransAmt = "806"; //TransAmt 交易金額為0 or 交易超過範圍 or 交易金額格式錯誤
	public static final String gErrExpireDate = "807"; //ExpireDate 有效日期長度、格式錯誤
	public static final String gErrTransCode = "808"; //TransCode 交易類別錯誤
	public static final String gErrSocialID = "809"; //SocialID 統一編號錯誤
	public static final String gErrSend = "810"; //API Send error
	public static final String gErrReceive = "811"; //RecResponse error
	
	public static final String gErrUnknown = "815"; //API unknown error	
	public static final String gErrCommServer = "816"; //API connect to server error
	public static final String gErrRefund = "817"; //Refund transaction 退貨失敗
	public static final String gErrAuthHost = "818"; //Payment server can't connect to payment gateway
	public static final String gErrHostNotAvailable = "819"; //API can't connect to payment server
	public static final String gErrSSL = "820";	//SSL lib error
	public static final String gErrProcess = "821";	//Process error
	public static final String gErrCommunication = "822";	//TCP/IP connect error 無法連上中台
	public static final String gErrNotifyURL = "823";	//NotifyURL error
	public static final String gErrInstall = "824";	//Install Count error	
	public static final String gErrMPermit = "825";	//Merchant Permit error	
	public static final String gErrTPermit = "826";	//Terminal Permit error
	
	public static final String gErrServerPort = "829";	//Connection Server Port error
	public static final String gErrServerConfig = "830";	//ServerConfig error
	public static final String gErrTransDate = "831";	//TransDate error
	public static final String gErrTransTime = "832";	//TransTime error
	public static final String gErrCurrencyCode = "833";	//CurrencyCode error
	public static final String gErrUserDefine = "834";	//UserDefine error
	public static final String gErrEmail = "835";	//Email error
	
	public static final String gErrCVV2 = "836";	//CVV2/CVC2 error
	public static final String gErrTransMode = "837";	//TransMode error
	public static final String gErrRRN = "838";	//RRN error	
	public static final String gErrNotifyType = "839";	//NotifyType error
	public static final String gErrMobilePayTx = "840";	//MobilePayTx error
	public static final String gErrMobilePayInfoA = "841";	//MobilePayInfoA error
	public static final String gErrMobilePayInfoB = "842";	//MobilePayInfoB error
	public static final String gErrMobilePayWallet = "843";	//MobilePayWallet error
	public static final String gErrMobilePayECI = "844";	//MobilePayECI error
	
	/**
	 * Maps each result code string to its English message; this class fills it in the constructor
	 * and never changes it afterwards.
	 */
	private Hashtable<String, String> tableResMsg = null;
	/**
	 * Registers one message per code; a code constant added above also needs a put here, otherwise
	 * getResMsg returns null for it.
	 */
	public Constants(){		
		tableResMsg = new Hashtable<>();		
		tableResMsg.put(DATA_OK,"Auth success");
		tableResMsg.put(gErrMerchantID,"Merchant ID length/format error");
		tableResMsg.put(gErrTerminalID,"Terminal ID length/format error");
		tableResMsg.put(gErrSubMID,"SubMID length error/format error");
		tableResMsg.put(gErrOrderID,"OrderID length error");
		tableResMsg.put(gErrPAN,"PAN length/data error");
		tableResMsg.put(gErrTransAmt,"TransAmt=0 or out of range or formate error");
		tableResMsg.put(gErrExpireDate,"ExpireDate length/format error");
		tableResMsg.put(gErrTransCode,"TransCode error");
		tableResMsg.put(gErrSocialID,"SocialID error");
		tableResMsg.put(gErrSend,"API Send error");
		tableResMsg.put(gErrReceive,"RecResponse error");
		tableResMsg.put(gErrUnknown,"API unknown error");
		tableResMsg.put(gErrCommServer,"API connect to server error");
		tableResMsg.put(gErrRefund,"API refund process error");
		tableResMsg.put(gErrAuthHost,"Payment server can't connect to payment gateway");
		tableResMsg.put(gErrHostNotAvailable,"API can't connect to payment server");
		tableResMsg.put(gErrSSL,"SSL lib error");
		tableResMsg.put(gErrProcess,"Process error");
		tableResMsg.put(gErrCommunication,"TCP/IP connect error");
		tableResMsg.put(gErrNotifyURL,"NotifyURL error");
		tableResMsg.put(gErrInstall,"Install Count error");
		tableResMsg.put(gErrMPermit,"Merchant Permit error");
		tableResMsg.put(gErrTPermit,"Terminal Permit error");
		tableResMsg.put(gErrServerPort,"Connection Server Port error");
		tableResMsg.put(gErrServerConfig,"ServerConfig error");
		tableResMsg.put(gErrTransDate,"TransDate error");
		tableResMsg.put(gErrTransTime,"TransTime error");
		tableResMsg.put(gErrCurrencyCode,"CurrencyCode error");
		tableResMsg.put(gErrUserDefine,"UserDefine error");
		tableResMsg.put(gErrEmail,"Email error");
		tableResMsg.put(gErrCVV2,"CVV2/CVC2 error");
		tableResMsg.put(gErrTransMode,"TransMode error");
		tableResMsg.put(gErrRRN,"RRN error");
		tableResMsg.put(gErrNotifyType,"NotifyType error");
		tableResMsg.put(gErrMobilePayTx,"MobilePayTx error");
		tableResMsg.put(gErrMobilePayInfoA,"MobilePayInfoA error");
		tableResMsg.put(gErrMobilePayInfoB,"MobilePayInfoB error");
		tableResMsg.put(gErrMobilePayWallet,"MobilePayWallet error");
		tableResMsg.put(gErrMobilePayECI,"MobilePayECI error");
	}
	/**
	 * 取得回寫Server 的訊息
	 */
	public String getResMsg(String key){
		// The constructor always sets the table, so this branch is the one taken; Hashtable.get
		// returns null for a code with no entry, such as "812", and throws NullPointerException
		// for a null key, so callers must handle both.
		if (tableResMsg!=null)
			return tableResMsg.get(key);
		else
			return "";
	}
}
