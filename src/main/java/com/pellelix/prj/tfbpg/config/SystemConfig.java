/*
 * Loads connection settings for the payment API from a properties file into public fields that
 * other classes read directly. One eagerly created instance loads the file in its private
 * constructor, and setConfigFile switches the path and loads again. Loading is skipped when the
 * file's modification time equals the last one seen; keys found overwrite the current fields, and
 * absent keys leave them unchanged.
 */
package com.pellelix.prj.tfbpg.config;

import com.pellelix.util.STCreditJavaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.logging.log4j.core.Logger;

public class SystemConfig {
    private Logger logger = STCreditJavaLog.getInstance().getLogger();

    private String mMyPath = System.getProperty("user.dir");
    /**
     * Used as given by File and FileInputStream; it is not joined with user.dir, which is only
     * logged.
     */
    private String mConfigFile = "/TFB_EPG/Serverlist.ini";
    /**
     * Starts at zero, and File.lastModified also returns 0 for a missing file, so if the file is
     * absent at startup the first check matches and nothing is loaded or logged, leaving every
     * default.
     */
    private long mFileModifyTime = 0;
    public String AcquirerID = Constants.ACQID;
    public String ServerIP = "--";
    public String ServerIP443 = "--";
    public int ServerPort = 8800;
    public int TimeOut = 40;

    private static SystemConfig mMyInstance = new SystemConfig();

    public static SystemConfig getInstance() {
        return mMyInstance;
    }

    private SystemConfig() {
        ReLoadConfig();
    }

    public void safeClose(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                logger.error(e.getMessage());
            }
        }
    }

    public void setConfigFile(String pConfigFile) {
        mConfigFile = pConfigFile;
        ReLoadConfig();
    }

    private void ReLoadConfig() {
        File f = new File(mConfigFile);

        if (f.lastModified() == mFileModifyTime)
            return;
        mFileModifyTime = f.lastModified();
        logger.info("Config File Time:"+ mFileModifyTime);
        logger.info("****LoadConfig Start****");
        logger.info("user.dir:"+ mMyPath);
        logger.info("Config File:"+ mConfigFile);
        logger.info("**Loading Config Start**");
        Properties prop = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(mConfigFile);
            prop.load(in);
            in.close();
        } catch (FileNotFoundException e) {
            logger.error("loadConfig():"+ e.getMessage());
        } catch (IOException e) {
            logger.error("loadConfig():"+ e.getMessage());
        } finally {
            if (in !=null)
                safeClose(in);
        }
        // A file that failed to open leaves prop empty, so the loop does nothing; Integer.parseInt
        // throws NumberFormatException on a value like "88a0", which nothing here catches, so
        // fields already set stay changed and the remaining keys are skipped.
        Enumeration keyEnum = prop.keys();
        String key = null;
        while (keyEnum.hasMoreElements()) {
            key = (String)keyEnum.nextElement();
            if (Constants.ACQUIRERID.equals(key)) {
                AcquirerID = prop.getProperty(key);
            } else if (Constants.PORT.equals(key)) {
                ServerPort = Integer.parseInt(prop.getProperty(key).trim());
            } else if (Constants.TIMEOUT.equals(key)) {
                TimeOut = Integer.parseInt(prop.getProperty(key).trim());
            } else if (Constants.HOST.equals(key)) {
                ServerIP = prop.getProperty(key);
            } else if ("ServerIP443".equals(key)) {
                ServerIP443 = prop.getProperty(key);
            }
        }
        logger.info("**AcquirerID :"+ AcquirerID);
        logger.info("**ServerIP   :"+ ServerIP);
        logger.info("**ServerPort :"+ ServerPort);
        logger.info("**ServerIP443:"+ ServerIP443);
        logger.info("**TimeOut    :"+ TimeOut);
        logger.info("**Loading Config End  **");
        logger.info("****LoadConfig End  ****");
    }
}
