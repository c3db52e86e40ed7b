/*
 * The no-argument constructor builds a daily rolling file appender. It uses the Selnolia layout
 * and the default log file, adds a ".yyyy-MM-dd" suffix when the day changes, then applies the
 * console and redirect properties.
 */
package com.selnolia.logging;

import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.helpers.LogLog;

public class SelnoliaDailyRollingFileAppender extends DailyRollingFileAppender {

    protected static String DEFAULT_DATE_PATTERN="'.'yyyy-MM-dd";

    public SelnoliaDailyRollingFileAppender()
        throws IOException
    {
        super(new SelnoliaPatternLayout(), AppenderUtil.getDefaultLogFileName(), DEFAULT_DATE_PATTERN);
        AppenderUtil.checkLogSystemProperties();
        LogLog.debug("fn=" + fileName);
    }

}
