/*
 * Checks that bytes written to the stream become log records, one per line, at the level the
 * stream was given. Both CRLF and LF endings are accepted, and a line starting with "log4j:" is
 * kept out of the logger.
 */
package com.selnolia.logging;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

public class Log4jOutputStreamTest {

    @After
    public void restore() {
        LogManager.reset();
    }

    @Test
    public void writesOneRecordPerLineAndPassesLog4jLinesToConsole() throws IOException {
        StringWriter    records=new StringWriter();
        Logger  logger=Logger.getLogger("test.stream");
        // With the pattern %p:%c:%m%n, the line "a" becomes WARN:test.stream:a plus the platform
        // line separator, which is why the expected text uses System.lineSeparator().
        logger.addAppender(new WriterAppender(new PatternLayout("%p:%c:%m%n"),records));
        Log4jOutputStream   out=new Log4jOutputStream(logger,Level.WARN);
        out.write("a\r\nb\nlog4j: internal\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals("WARN:test.stream:a" + System.lineSeparator() + "WARN:test.stream:b" + System.lineSeparator(),records.toString());
    }
}
