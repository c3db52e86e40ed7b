/*
 * Static entry points that reset log4j. The no-argument reset() clears all appenders and restores
 * System.out/err. The other overloads resolve a properties resource by class loader, a File or a
 * URL, and all lead to reset(URL). That method configures from the URL with PropertyConfigurator,
 * or falls back to BasicConfigurator when the URL is null.
 */
package com.selnolia.logging;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

public class LogManager {
    public static synchronized void reset() {
        org.apache.log4j.LogManager.resetConfiguration();       //clear all appenders
        Log4jOutputStream.resetSystemOutErr();
    }

    public static synchronized void reset(String log4jResourceName) {
        reset(LogManager.class,log4jResourceName);
    }

    public static synchronized void reset(Class clz, String log4jResourceName) {
        // getResource returns null for a missing resource, which leads to the BasicConfigurator
        // fallback.
        reset(clz.getClassLoader().getResource(log4jResourceName));
    }

    public static synchronized void reset(Class clz) {
        // For example, com.selnolia.logging.LogManager maps to
        // com/selnolia/logging/LogManager_log4j.properties.
        String  log4jResourceName=clz.getName().replace('.','/') + "_log4j.properties";
        reset(clz,log4jResourceName);
    }

    public static synchronized void reset(File file) {
        if (file != null) {
            try {
                reset(file.toURL());
            }
            catch(MalformedURLException e) {
                // A malformed URL is only logged, and the current configuration stays as it was.
                LogLog.debug(e.getMessage(),e);
            }
        }
    }

    public static synchronized void reset(URL url) {
        reset();
        if (url != null) {
            org.apache.log4j.LogManager.resetConfiguration();    //clear all appenders
            // The streams are restored before configuring, so the new appenders see the original
            // console streams.
            Log4jOutputStream.resetSystemOutErr();
            PropertyConfigurator.configure(url);
            LogLog.debug("Succesfully reconfigured using url=" + url);
        }
        else {
            org.apache.log4j.LogManager.resetConfiguration();    //clear all appenders
            Log4jOutputStream.resetSystemOutErr();
            BasicConfigurator.configure();
            LogLog.debug("Could not find url=" + url);
            LogLog.debug("Fall back to BasicConfigurator.configure()");
        }
    }

}
