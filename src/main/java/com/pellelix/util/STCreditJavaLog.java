/*
 * Holds one eagerly created instance that hands out a cached Log4j2 logger named "STCreditJava".
 * The first getLogger call configures it. When the fixed XML file exists, the current context is
 * pointed at that file and reconfigured; otherwise the default context is used and an error is
 * logged. Later calls return the same logger.
 */
package com.pellelix.util;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;

public class STCreditJavaLog {
    
    private static STCreditJavaLog mMyInstance = new STCreditJavaLog();
    private Logger logger = null;
    
    private STCreditJavaLog(){
    }
    
    public static STCreditJavaLog getInstance(){
        return mMyInstance;
    }
    
    public Logger getLogger(){
        if(logger != null){
            return this.logger;
        }
        
        String log4j2_xml_path = "/TFB_EPG/log4j2.xml";
        File fLog4j2_conf_path = new File(log4j2_xml_path);
        
        if(fLog4j2_conf_path.exists())
        {
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            context.setConfigLocation(fLog4j2_conf_path.toURI());
            context.reconfigure();
            this.logger = context.getLogger("STCreditJava");
            this.logger.debug("Log4j2 init()...from " + log4j2_xml_path);
        }
        else
        {
            final LoggerContext context = (LoggerContext)LogManager.getContext();
            this.logger = context.getLogger("STCreditJava");
            this.logger.error("Log4j2 init()...from current instance");
        }
        return this.logger;
    }
}
