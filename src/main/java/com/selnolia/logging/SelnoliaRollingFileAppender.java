/*
 * The no-argument constructor builds a size-rolling file appender. It uses the Selnolia layout and
 * the default log file, keeps up to ten backups, then applies the console and redirect properties.
 */
package com.selnolia.logging;

import java.io.IOException;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

public class SelnoliaRollingFileAppender extends RollingFileAppender {

    protected static int DEFAULT_MAX_BACKUP_INDEX=10;

    public SelnoliaRollingFileAppender()
        throws IOException
    {
        super(new SelnoliaPatternLayout(), AppenderUtil.getDefaultLogFileName());
        setMaxBackupIndex(DEFAULT_MAX_BACKUP_INDEX);
        AppenderUtil.checkLogSystemProperties();
        LogLog.debug("fn=" + fileName);
    }

}
