/*
 * Sends one request to the payment server and reads its reply, either over a TLS socket or by an
 * HTTP POST. On the socket path callers call initSocket, then Send, then Recv, then getResponse;
 * Recv closes the socket, so each request needs a fresh initSocket. HttpsPost returns a status
 * code and stores the body and a message for getHttpsResponse and getHttpsMessage. Both paths copy
 * host, port, URL and timeouts from the SystemConfig singleton before each use, and the exception
 * logs of the connect, send and receive steps are written only when loginfo is 1.
 */
package com.pellelix.prj.tfbpg.socket;

import com.pellelix.prj.tfbpg.config.SystemConfig;
import com.pellelix.util.STCreditJavaLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.logging.log4j.core.Logger;

public class SendAuth {
    /**
     * Socket, writer and reader are opened by initSocket and set back to null by CloseSSLSocket,
     * so they live for one request and reply.
     */
    private SSLSocket ssocket;
    private String response;
    private String acquirerid;
    private String host;
    private int port;
    private PrintWriter outw;
    private BufferedReader inr;
    private int loginfo;
    private Logger logger = STCreditJavaLog.getInstance().getLogger();
    /**
     * Seconds; getServerInfo overwrites it with SystemConfig.TimeOut, and it serves as the socket
     * read timeout and the HTTP read timeout.
     */
    private int timeout = 40;
    private int connectTimeout = 40;
    
    private String mServerIP443 = "";
    /**
     * Results of the last HttpsPost; it clears them first, so after a failed call the body is
     * empty.
     */
    private String mHttpsRespString443 = "";
    private String mHttpsRespCode443 = "";
    private String mHttpsRespMessage443 = "";
    
    /**
     *  建構子
     * @param pLogInfo
     */
    public SendAuth(int pLogInfo){  
        this.loginfo = pLogInfo;
    }
    /**
     * get servinfo
     */
    private void getServerInfo() {
        //取得來自設定檔的訊息
        SystemConfig mSystemConfig = SystemConfig.getInstance();
        // Copies the values as they are now; SystemConfig rereads its file only on construction or
        // setConfigFile, so this call does not reread it.
        this.acquirerid = mSystemConfig.AcquirerID;
        this.timeout = mSystemConfig.TimeOut;
        this.connectTimeout = mSystemConfig.TimeOut;
        this.host = mSystemConfig.ServerIP;     
        this.port = mSystemConfig.ServerPort ;
        
        //HTTPS 服務位址
        mServerIP443 = mSystemConfig.ServerIP443;       
    }
    /**
     * init socket
     * @param pLogInfo
     */
    public int initSocket(int pLogInfo){
        // Stays 822 unless every step succeeds; the finally block then closes whatever was opened.
        int result = 822; //中台連線失敗 (gErrCommunication)
        loginfo = pLogInfo;
        try {
            ssocket = null;
            outw = null;
            inr = null;
            getServerInfo();
            // Null arguments to init select the default key managers, trust managers and random
            // source.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            ssocket = (SSLSocket)factory.createSocket();
            // The timeout is in milliseconds: TimeOut 40 gives a 40000 ms connect limit.
            ssocket.connect(new InetSocketAddress(host, port), connectTimeout * 1000);
            //驗證伺服器憑證上的主機名稱
            SSLParameters sslParams = ssocket.getSSLParameters();
            // Set before startHandshake, so the server certificate's host name is checked against
            // host during the handshake; a mismatch surfaces as an IOException and result 822.
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            ssocket.setSSLParameters(sslParams);
            String jvmVersion = System.getProperty("java.specification.version");
            logger.debug("jvmVersion:" + jvmVersion);                       
            ssocket.addHandshakeCompletedListener(new MyHandshakeListener());
            ssocket.setSoTimeout(timeout * 1000);//socket timeout
            //在發送、接收資料前，系統會自動進行handshaking，也可自行使用此函數主動執行handshaking功能。
            ssocket.startHandshake();
            //要送給tcp server的資料來源
            outw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(ssocket.getOutputStream())), false);
            //從tcp server接收資料的來源
            inr = new BufferedReader(new InputStreamReader(ssocket.getInputStream()));
            ssocket.setEnableSessionCreation(true);
            result = 0;
        } catch (java.net.UnknownHostException ex) {                   
            if (loginfo == 1) {
                logger.info( "connect to Server:" + host + ",port:" + port );
                logger.error( result + ":Connect Socket Server Error:UnknownHostException!" +' ' + ex.getMessage());
            }
        } catch (NoSuchAlgorithmException ex) {                       
            if (loginfo == 1) {
                logger.info( "connect to Server:" + host + ",port:" + port );
                logger.error( result + ":Connect Socket Server Error:NoSuchAlgorithmException!" + ' ' + ex.getMessage());
            }
        } catch (KeyManagementException ex) {
            if (loginfo == 1) {
                logger.info( "connect to Server:" + host + ",port:" + port );
                logger.error( result + ":Connect Socket Server Error:KeyManagementException!" +' ' + ex.getMessage());
            }
        } catch (IOException ex) {
            if (loginfo == 1) {
                logger.info( "connect to Server:" + host + ",port:" + port );
                logger.error( result + ":Connect Socket Server Error:IOException!" + ' ' + ex.getMessage());    
            }
        } finally {
            if (result != 0) {
            	CloseSSLSocket();
            }
        }
        return result;    
    }
    
    /**
	 * 送出請求到Server
	 * @param pSendTxt
	 */
	public int Send(String pSendTxt) {
		// Expects initSocket to have returned 0. PrintWriter does not throw on write errors, so
		// checkError, which also flushes, is the only sign of failure.
		int result = 810; //gErrSend
		outw.print(pSendTxt);
		outw.flush();
		if (outw.checkError()) {
			if (loginfo == 1) {
				logger.error(result + ":SSLSocketClient:  java.io.PrintWriter error");
			}
		} else {
			result = 0;
		}
		return result;		
	}
	
    /**
     * receive response from server
     */
    public int Recv(){
        int result = 811; //接收中台回應資料發生錯誤 (gErrReceive)
        try {
            if (inr != null){
            	// Reads one char at a time until the server closes its side; a read that exceeds
            	// the socket timeout throws instead, giving 811 and dropping the partial data.
            	StringBuffer buf = new StringBuffer(5120000);
            	int thisChar,lengthptr = 0;
            	//逐字元讀取，超過緩衝容量即停止
            	while ((thisChar = inr.read()) != -1) {
            		lengthptr ++;
            		// Capacity stays 5120000 because append stops before the buffer would grow, so
            		// at most 5120000 chars are kept and the 5120001st ends the read.
            		if (lengthptr > buf.capacity()) {
            			logger.error("read data 超過最大值:" + buf.capacity() + ",讀到資料長度:" + buf.length());
            			break ;
            		}      		
            		buf.append((char) thisChar);
            	}
                response = buf.toString();
                if (response == null)
                    response = "";
                // Cuts the reply at the first NUL; a NUL at index 0 is left in place because the
                // test is ptr > 0.
                int ptr = response.indexOf('\0');
                if (ptr > 0)
                    response = response.substring(0,ptr);
                result = 0;
            } else {
                if (loginfo == 1) {
                    logger.error(result + ":BufferedReader is null(0)!");
                }
            }
        } catch (IOException e) {
            if (loginfo == 1) {
    			logger.error(result + ":Receive Data from Socket Server Error(1)!" + e.getMessage());
            }
        } finally {
        	CloseSSLSocket();
        }                        
        return result;
    }
    
    
    /**
     * 關閉SSL socket 與讀寫物件
     */
    private void CloseSSLSocket() {
    	// Closes reader, writer, then socket; an IOException stops the sequence and leaves the
    	// later fields set.
    	try {
            if (inr != null) {
            	inr.close();
            	inr = null;
            }
            if (outw != null) {
	            outw.close();
	            outw = null;
            }
            if (ssocket != null) {
            	ssocket.close();
            	ssocket = null;
        	}
    	} catch (IOException e1) {
            if (loginfo == 1) {
                logger.error( "warning,socket close error!" +  e1.getMessage());
            }
        }
    }
    
    /**
     * getResponse
     * @return
     */
    public String getResponse(){
        return response;
    } 
    
    
    
 
    
    /**
     * Returns "0000" on success with the body stored, otherwise a B code with a Chinese message:
     * B901 for send or connect failure, B902 for read failure, B903 for HTTP 404, B904 when an
     * exception message contains "timed out", and B905 for any other status of 400 or more.
     */
    public String HttpsPost(String urlParameters) {
		mHttpsRespMessage443 = "";
		mHttpsRespCode443 = "";
		mHttpsRespString443 = "";
		getServerInfo();
		// A short URL is only logged and the call goes on; the default "--" makes new URL throw
		// MalformedURLException, an IOException, which ends in B901.
		if (mServerIP443 == null || mServerIP443.length() < 10)
			logger.error("Send Https Server ServerIP443 Setting Error:[" + mServerIP443 + "]");
		URL url = null;
		HttpURLConnection con = null;
		try {
			url = new URL(mServerIP443);
			con = (HttpURLConnection) url.openConnection();			
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			con.setIfModifiedSince(-1);
			//設定Timeout
			con.setConnectTimeout(connectTimeout * 1000);
			con.setReadTimeout(timeout * 1000);

			// Send post request
			con.setDoOutput(true);
			DataOutputStream wr = null;
			try {
				wr = new DataOutputStream(con.getOutputStream());
				// The parameters are sent as UTF-8 bytes exactly as given; any URL encoding must
				// already be done by the caller.
				wr.write(urlParameters.getBytes(StandardCharsets.UTF_8));
				wr.flush();
			}catch (IOException e) {
				if (loginfo == 1) {
					logger.error("Send Https Server Error:" + e.getMessage());
				}
				// A timeout is told apart from other failures only by the words "timed out" in the
				// exception message.
				if (e.getMessage().indexOf("timed out") >= 0) {
					mHttpsRespCode443 = "B904";
					mHttpsRespMessage443 = "通訊逾時未到回應資料，請檢查設定與網路通訊";
				} else {
					mHttpsRespCode443 = "B901";
					mHttpsRespMessage443 = "傳送資料錯誤，請檢查網路";
				}
				return mHttpsRespCode443;
			} finally {
				if (wr != null) 
					wr.close();
			}
		
			// If getResponseCode throws, the outer IOException handler returns B901.
			int responseCode = con.getResponseCode();
			if (loginfo == 1)
				logger.debug(mServerIP443 + ",response code:"+ responseCode);
			
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				mHttpsRespCode443 = "B903";
				mHttpsRespMessage443 = "找不到服務入口，請檢查設定檔(404)";
				return mHttpsRespCode443;
			}
			else if (responseCode >= 400) {
				mHttpsRespCode443 = "B905";				
				mHttpsRespMessage443 = "接收回傳資料有誤(" + responseCode + ")";
				return mHttpsRespCode443;
			}			
			BufferedReader bufferin = null;
			InputStream in = null;
			InputStreamReader bufferinput = null;
			// Same 5120000-char limit as Recv; a longer body is cut without an error code, and any
			// status below 400 reaches this read.
			StringBuffer buf = new StringBuffer(5120000);
			try {
				in = con.getInputStream();
				bufferinput = new InputStreamReader(in,"UTF-8");
				bufferin = new BufferedReader(bufferinput);
				int thisChar,lengthptr = 0;              	
	            while ((thisChar = bufferin.read()) != -1) {
	            	lengthptr ++;
	            	if (lengthptr > buf.capacity()) {
	            		logger.error("read data 超過最大值:" + buf.capacity() + ",讀到資料長度:" + buf.length());
	            		break ;
	            	}      		
	            	buf.append((char) thisChar);
	            }				
				in.close();
				bufferinput.close();
				bufferin.close();
			} catch (IOException e) {
				if (loginfo == 1) {
					logger.error("Recv Https Server Error:" + e.getMessage());
				}
				if (e.getMessage().indexOf("timed out") >= 0) {
					mHttpsRespCode443 = "B904";
					mHttpsRespMessage443 = "通訊逾時未到回應資料，請檢查設定與網路通訊";
				} else {
					mHttpsRespCode443 = "B902";
					mHttpsRespMessage443 = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
				}
				return mHttpsRespCode443;
			}finally {
				if (in != null) 
					in.close();
				if (bufferinput != null) 
					bufferinput.close();
				if (bufferin != null) 
					safeClose(bufferin);
			}
			mHttpsRespString443 = buf.toString();
			mHttpsRespCode443 = "0000";
			return mHttpsRespCode443;
		}catch (java.net.UnknownHostException e) {
			if (loginfo == 1) {
				logger.error("Connect Https Server Error:UnknownHostException!" +' ' + e.getMessage());
			}
			mHttpsRespCode443 = "B901";
			mHttpsRespMessage443 = "傳送資料錯誤，請檢查網路";
			return mHttpsRespCode443;
		}catch (IOException e) {
            if (loginfo == 1) {
				logger.error("Connect Https Server Error:IOException!" +' ' + e.getMessage());
            }
			mHttpsRespCode443 = "B901";
			mHttpsRespMessage443 = "傳送資料錯誤，請檢查網路";
			return mHttpsRespCode443;		
		}finally{
			// Runs on every return path, including the early error returns above.
			if (con != null) {
				con.disconnect();
				con = null;
			}
		}		
	}
    
    
	 /**
     * safeClose
     * @param in
     */
    public void safeClose(BufferedReader in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }
    

    public String getHttpsResponse() {
        return mHttpsRespString443;
    }
    
    public String getHttpsMessage() {
        return mHttpsRespMessage443;
    }
}
