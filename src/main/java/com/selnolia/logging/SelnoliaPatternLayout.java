package com.selnolia.logging;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Layout that prints redirected System.out and System.err lines as the bare message, and
 * everything else with the timestamped pattern.
 */
public class SelnoliaPatternLayout extends PatternLayout {

    protected PatternLayout noTimeStampLayout=new PatternLayout("%m %n");    //no leading time stamp for system out/err records.

    public SelnoliaPatternLayout() {
        this(AppenderUtil.SELNOLIA_CONVERSION_PATTERN);  //default to selnolia pattern for time stamp
    }

    public SelnoliaPatternLayout(String pattern) {
        super(pattern);
    }

    protected boolean noTimeStamp(LoggingEvent event) {
        String  loggerName=event.getLoggerName();
        //Identity comparison against the logger names used by the System.out/err redirection.
        if (Log4jOutputStream.systemOutErrRedirected) {
            if (loggerName == Log4jOutputStream.DEFAULT_SYSTEM_OUT_CAT)
                return true;
            if (loggerName == Log4jOutputStream.DEFAULT_SYSTEM_ERR_CAT)
                return true;
        }
        return false;
    }

    public String format(LoggingEvent event) {
        if (noTimeStamp(event)) {
            return noTimeStampLayout.format(event);
        }
        return super.format(event);
    }


}
