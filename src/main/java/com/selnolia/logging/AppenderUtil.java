/*
 * Works out where the default log file goes and applies the console and redirect system properties
 * for the Selnolia appenders. findValidFileName tries three candidates in turn: the
 * PROP_KEY_LOG_FILENAME system property, logs/debs.log under catalina.home, and debs.log in the
 * working directory. It takes the first whose parent directory exists and accepts a temp file.
 * checkLogSystemProperties reads two boolean properties and either sends System.out/err through
 * logging or swaps the root logger's "CMGT" appender for a ConsoleAppender. The appender
 * constructors call getDefaultLogFileName first and checkLogSystemProperties second.
 */
package com.selnolia.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

public class AppenderUtil {

    /**
     * Prints the date and time to milliseconds, the thread name after "Env/", the level, the last
     * part of the logger name, the message and a newline.
     */
    public static final String SELNOLIA_CONVERSION_PATTERN="%d{yyyy.MM.dd HH:mm:ss:SSS} Env/%t:%p:%c{1} %m%n";
    /**
     * A relative name, used both under catalina.home/logs and as the working-directory fallback.
     */
    protected static final String DEFAULT_LOG_FILENAME="debs.log";
    protected static final String TOMCAT_KEY="catalina.home";

    /**
     * Switch log4j file appender to console.
     */
    public static void logToConsole() {
        Logger logger=org.apache.log4j.LogManager.getRootLogger();
        String      cmgtAppenderName="CMGT";
        LogLog.debug("CMGT - start switching to console mode.");
        // Keeping the old appender's layout gives the console the same record format the file
        // used.
        Appender cmgtAppender=logger.getAppender(cmgtAppenderName);
        Layout      cmgtLayout=null;
        if (cmgtAppender != null) {
            LogLog.debug("CMGT - found old appender");
            cmgtLayout=cmgtAppender.getLayout();                       //get layout for old appender
            logger.removeAppender(cmgtAppenderName);                    //remove the appender
            cmgtAppender.close();                             //close idle appender
        }
        else {
            LogLog.debug("CMGT - did not find old appender");
            cmgtLayout=new SelnoliaPatternLayout();     //use Selnolia layout
        }
        // A console appender bound to the redirected stream would hand each printed record back to
        // the "System.out" logger.
        Log4jOutputStream.resetSystemOutErr();                        //console appender must write to the real System.out
        cmgtAppender=new ConsoleAppender(cmgtLayout);                //create console appender
        // Reusing the name lets a later call find and replace this appender instead of adding a
        // second one.
        cmgtAppender.setName(cmgtAppenderName);
        logger.addAppender(cmgtAppender);
        LogLog.debug("");
        LogLog.debug("CMGT - logging - switched log file to console.");
    }

    protected static String getDefaultLogFileName()
        throws IOException
    {
        String  fn=findValidFileName();
        LogLog.debug("");
        LogLog.debug("CMGT - logging - default log file: " + fn);
        return fn;
    }

    /**
     * Returns the canonical path of the first accepted candidate. The last step returns the bare
     * relative name unchecked, so the result is never null.
     */
    protected static String findValidFileName()
        throws IOException
    {
        String  fn=null;
        File    file;
        String  key=null;
        //Property 100
        key=LogProperties.PROP_KEY_LOG_FILENAME;
        LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - 100 looking for property=" + key);
        // An unset property gives null, which fileNameIsValid rejects, so the search moves on.
        fn=System.getProperty(key);
        if ((file=fileNameIsValid(fn)) != null) {
            fn=file.getCanonicalPath();
            LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - FOUND fn=" + fn);
            return fn;
        }
        //Property 200
        key=TOMCAT_KEY;
        LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - 200 looking for property=" + key);
        fn=System.getProperty(key);
        if (strIsValid(fn)) {
            LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - found value=" + fn);
            // For example, catalina.home=/opt/tc yields /opt/tc/logs/debs.log, which is accepted
            // only if /opt/tc/logs exists and is writable.
            File        d=new File(fn);
            if (!d.isDirectory()) {
                LogLog.warn("SelnoliaRollingFileAppender.findValidFileName() - fn=" + fn + " is NOT a directory.");
                fn=null;
            }
            else {
                d=new File(d,"logs");
                fn=new File(d,DEFAULT_LOG_FILENAME).getPath();
            }
        }
        // fn is null here when catalina.home is unset, empty or not a directory, so this check
        // fails and the search falls through.
        if ((file=fileNameIsValid(fn)) != null) {
            fn=file.getCanonicalPath();
            LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - found value=" + fn);
            return fn;
        }
        //Property 300
        fn=DEFAULT_LOG_FILENAME;
        LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - 300 default to fn=" + fn);
        if ((file=fileNameIsValid(fn)) != null) {
            fn=file.getCanonicalPath();
            LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - found value=" + fn);
            return fn;
        }
        //Default 400 - assume fn is valid.
        fn=DEFAULT_LOG_FILENAME;
        LogLog.debug("SelnoliaRollingFileAppender.findValidFileName() - 400 default to fn=" + fn);
        return fn;
    }

    /**
     * Any non-null, non-empty string passes, including one made only of spaces.
     */
    private static boolean strIsValid(String str) {
        if (str == null)
            return false;
        if (str.length() == 0)
            return false;
        return true;
    }

    /**
     * Returns the canonical File, or null when the name is empty, cannot be canonicalized, has no
     * parent, or its parent is missing or rejects a temp file. The log file itself need not exist
     * yet.
     */
    private static File fileNameIsValid(String fn) {
        if (!strIsValid(fn))
            return null;
        File    file=new File(fn);
        try {
            // Canonicalizing first gives a bare name such as debs.log a parent, the working
            // directory; new File("debs.log").getParentFile() alone is null.
            file=new File(file.getCanonicalPath());
        }
        catch(IOException e) {
            return null;    //its not valid.
        }
        File    parent=file.getParentFile();
        if (parent == null)
            return null;
        if (!parent.exists())
            return null;
        //Try creating a temp file to check that the directory is writable.
        try {
            // Writability is tested by creating and deleting a real file, and any exception,
            // including a security one, rejects the name.
            File    tempFile=File.createTempFile("cmgt",".log",parent);
            //Ok, we can create a temp file in this directory - cleanup and return.
            tempFile.delete();
            return file;
        }
        catch(Exception e) {
            return null;
        }
    }

    protected static final void checkLogSystemProperties() {
        String  key=null;
        //Get redirectSystemOut property
        key=LogProperties.PROP_KEY_REDIRECT_SYSTEM_OUT;
        Boolean redirectSystemOut=LogProperties.DEFAULT_REDIRECT_SYSTEM_OUT;
        LogLog.debug("Checking system property: " + key);
        // Boolean.valueOf is true only for "true", ignoring case; any other set value counts as
        // false.
        redirectSystemOut=Boolean.valueOf(System.getProperty(key,redirectSystemOut.toString()));
        //Get log2Console property
        key=LogProperties.PROP_KEY_LOG_TO_CONSOLE;
        Boolean logToConsole=LogProperties.DEFAULT_LOG_TO_CONSOLE;
        LogLog.debug("Checking system property: " + key);
        logToConsole=Boolean.valueOf(System.getProperty(key,logToConsole.toString()));
        // Console logging overrides the redirect flag whatever it was set to.
        if (logToConsole.equals(Boolean.TRUE)) {
            //Since not going to log to file, there's no need to redirect output streams.
            redirectSystemOut=Boolean.FALSE;
        }
        //Do we need to redirect system out and system err?
        if (redirectSystemOut.equals(Boolean.TRUE)) {
            // Redirection runs before logToConsole, which restores the original streams anyway.
            LogLog.debug("Redirect System.out and System.err to logging layer.");
            Log4jOutputStream.redirectSystemOutErr();
        }
        //Do we need to log are records to console?
        if (logToConsole.equals(Boolean.TRUE)) {
            logToConsole();
        }
    }
}
