/*
 * An OutputStream that collects bytes into lines and passes each finished line to a log4j Logger
 * at a fixed level. redirectSystemOutErr replaces System.out and System.err with print streams
 * over two such instances, using loggers "System.out" and "System.err". resetSystemOutErr puts
 * back the streams captured when the class loaded. systemOutErrRedirected is read by
 * SelnoliaPatternLayout to drop the time stamp. Lines starting with "log4j: " are log4j's own
 * diagnostics and go to the saved System.out instead, so they do not re-enter logging.
 */
package com.selnolia.logging;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

public class Log4jOutputStream extends OutputStream {

    private static final Logger DEFAULT_LOGGER=Logger.getLogger(Log4jOutputStream.class);
    private static final Level  DEFAULT_LEVEL=Level.INFO;

    protected static boolean systemOutErrRedirected=false;
    protected static final String DEFAULT_SYSTEM_OUT_CAT="System.out";
    protected static final String DEFAULT_SYSTEM_ERR_CAT="System.err";
    /**
     * Captured once, at class initialization, so a reset restores whatever streams were in place
     * at that moment.
     */
    protected static final PrintStream savedSystemOut=System.out;      //saved pointer
    protected static final PrintStream savedSystemErr=System.err;      //saved pointer

    protected StringBuffer  buffer;     //record buffer
    protected Logger        logger;
    protected Level         level;

    public Log4jOutputStream() {
        this(DEFAULT_LOGGER,DEFAULT_LEVEL);     //set default class logger and level
    }

    public Log4jOutputStream(Logger logger, Level level) {
        this.logger=logger;
        this.level=level;
        buffer=new StringBuffer();
    }

    /**
     * Each byte becomes one char. On '\n' the buffered line is emitted, without a trailing '\r',
     * and the buffer is cleared. For example, bytes "hi\r\n" log "hi". Text with no final newline
     * stays buffered.
     */
    public void write(int b) throws IOException {
        char    c=(char) b;
        if (endOfRecord(c)) {
            //Chomp the '\r' character on PCs
            int     lastCharIndex=buffer.length() - 1;
            if (lastCharIndex >= 0) {
                if (buffer.charAt(lastCharIndex) == '\r')
                    buffer.deleteCharAt(lastCharIndex);
            }
            String  str=buffer.toString();
            if (str.startsWith("log4j: ")) {
                //The record is from Log4j
                savedSystemOut.println(str);
            }
            else {
                //The record is a normal System.out or System.err.
                logger.log(level,str);
            }
            // Besides being logged, such lines are also echoed to the real System.out.
            if (str.indexOf("java.lang.OutOfMemoryError") != -1)
                savedSystemOut.println(str);
            buffer=new StringBuffer();              //reset buffer
        }
        else {
            buffer.append(c);
        }
    }

    protected boolean endOfRecord(char c) {
        if (c == '\n')
            return true;
        return false;
    }

    /**
     * Both streams log at INFO, so System.err lines also appear at INFO. Auto-flush is on.
     * resetSystemOutErr leaves the redirected flag set.
     */
    public static synchronized void redirectSystemOutErr() {
        Logger  logger=null;
        Level   level=Level.INFO;
        LogLog.debug("CMGT - logging - re-direct System.out/err through log service.");
        //Set up redirect for System.out
        logger=Logger.getLogger(DEFAULT_SYSTEM_OUT_CAT);
        Log4jOutputStream   outStream=new Log4jOutputStream(logger,level);
        System.setOut(new PrintStream(outStream,true));   //Auto flush on.
        //Set up redirect for System.err
        logger=Logger.getLogger(DEFAULT_SYSTEM_ERR_CAT);
        Log4jOutputStream   errStream=new Log4jOutputStream(logger,level);
        System.setErr(new PrintStream(errStream,true));   //Auto flush on.
        //Indicate that redirection was done.
        systemOutErrRedirected=true;
    }

    public static synchronized void resetSystemOutErr() {
        System.setOut(savedSystemOut);  //reset to originals
        System.setErr(savedSystemErr);
    }

}
