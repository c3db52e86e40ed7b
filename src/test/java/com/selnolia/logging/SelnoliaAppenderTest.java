/*
 * Runs the appender setup end to end. Most tests point the log file property into a temporary
 * folder, load a configuration through LogManager.reset, log, and then read the file back or
 * inspect the root logger's CMGT appender. The cases cover rolling and daily appenders, the
 * Selnolia pattern, redirecting System.out, console mode, the fallback locations for the log file,
 * and a missing resource. System properties are shared by the whole JVM, so restore() resets
 * logging and clears each property after every test.
 */
package com.selnolia.logging;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SelnoliaAppenderTest {

    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    /**
     * Captured when the test instance is built, before any configuration can redirect System.out.
     * Tests compare against it to show the stream was restored or left alone.
     */
    private final PrintStream originalOut=System.out;

    @After
    public void restore() {
        LogManager.reset();
        System.clearProperty(LogProperties.PROP_KEY_LOG_FILENAME);
        System.clearProperty(LogProperties.PROP_KEY_REDIRECT_SYSTEM_OUT);
        System.clearProperty(LogProperties.PROP_KEY_LOG_TO_CONSOLE);
        System.clearProperty(AppenderUtil.TOMCAT_KEY);
    }

    /**
     * Only sets the property that decides where the log goes. The file itself is created by the
     * appender, not here.
     */
    private File logFile() throws IOException {
        File    file=new File(tmp.getRoot(),"app.log");
        System.setProperty(LogProperties.PROP_KEY_LOG_FILENAME,file.getPath());
        return file;
    }

    private void configureRolling() throws IOException {
        File    props=tmp.newFile("log4j.properties");
        // Only the appender class and the layout are named. The backup count, file name and
        // redirect must therefore come from defaults or system properties.
        Files.write(props.toPath(),("log4j.rootLogger=INFO, CMGT\n"
            + "log4j.appender.CMGT=com.selnolia.logging.SelnoliaRollingFileAppender\n"
            + "log4j.appender.CMGT.layout=com.selnolia.logging.SelnoliaPatternLayout\n").getBytes(StandardCharsets.UTF_8));
        LogManager.reset(props);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()),StandardCharsets.UTF_8);
    }

    private static Appender cmgt() {
        return Logger.getRootLogger().getAppender("CMGT");
    }

    @Test
    public void rollingAppenderFromFileLogsInSelnoliaPatternAndRedirectsSystemOut() throws IOException {
        File    file=logFile();
        configureRolling();
        // No MaxBackupIndex is configured, so a value of 10 is expected as the appender's own
        // default.
        assertEquals(10,((RollingFileAppender) cmgt()).getMaxBackupIndex());
        Logger.getLogger("a.b.Service").info("hello");
        System.out.println("printed");
        String  log=read(file);
        // The line starts with a timestamp that ends in milliseconds, then Env/, the thread name
        // and the level. Next comes the logger name without its package (a.b.Service becomes
        // Service). The printed line is expected with a trailing space before its line end.
        assertTrue(log,log.matches("(?s)\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} Env/"
            + Thread.currentThread().getName() + ":INFO:Service hello\\r?\\nprinted \\r?\\n"));
        LogManager.reset();
        assertSame(originalOut,System.out);
        assertNull(cmgt());
    }

    @Test
    public void dailyAppenderFromClasspathResource() throws IOException {
        File    file=logFile();
        // The configuration is loaded as a classpath resource located through the test class, and
        // it is expected to give a daily date pattern.
        LogManager.reset(getClass());
        assertEquals("'.'yyyy-MM-dd",((DailyRollingFileAppender) cmgt()).getDatePattern());
        Logger.getLogger("a.b.Daily").warn("daily record");
        assertTrue(read(file).contains("Env/" + Thread.currentThread().getName() + ":WARN:Daily daily record"));
    }

    @Test
    public void defaultLogFileFallsThroughToCatalinaHomeThenWorkingDirectory() throws IOException {
        // The parent folder of this path does not exist, so the log is expected in debs.log inside
        // a logs folder under the Tomcat home.
        System.setProperty(LogProperties.PROP_KEY_LOG_FILENAME,new File(tmp.getRoot(),"missing/app.log").getPath());
        System.setProperty(AppenderUtil.TOMCAT_KEY,tmp.getRoot().getPath());
        File    logs=tmp.newFolder("logs");
        configureRolling();
        Logger.getLogger("a.b.Tomcat").info("in catalina home");
        assertTrue(read(new File(logs,"debs.log")).contains(":INFO:Tomcat in catalina home"));
        // Once the Tomcat key names a file rather than a folder, the last fallback is debs.log in
        // the working directory.
        System.setProperty(AppenderUtil.TOMCAT_KEY,new File(tmp.getRoot(),"log4j.properties").getPath());   //not a directory
        assertEquals(new File("debs.log").getCanonicalPath(),AppenderUtil.findValidFileName());
    }

    @Test
    public void consoleModeByPropertyDoesNotRedirectSystemOut() throws IOException {
        logFile();
        System.setProperty(LogProperties.PROP_KEY_LOG_TO_CONSOLE,"true");
        configureRolling();
        assertTrue(cmgt() instanceof ConsoleAppender);
        assertSame(originalOut,System.out);
    }

    @Test
    public void logToConsoleReplacesFileAppenderAndKeepsItsLayout() throws IOException {
        File    file=logFile();
        configureRolling();
        Appender    fileAppender=cmgt();
        // Swaps CMGT at runtime for a console appender, after which records must no longer reach
        // the file.
        AppenderUtil.logToConsole();
        assertTrue(cmgt() instanceof ConsoleAppender);
        assertSame(fileAppender.getLayout(),cmgt().getLayout());
        assertSame(originalOut,System.out);     //else the console appender logs into itself
        Logger.getLogger("a.b.Console").info("to console");
        assertFalse(read(file).contains("to console"));
    }

    @Test
    public void missingResourceFallsBackToBasicConsoleConfiguration() throws IOException {
        logFile();
        configureRolling();
        // This resource cannot be found, so a basic console setup is expected. CMGT is gone, and
        // the earlier redirect of System.out is undone.
        LogManager.reset("no/such_log4j.properties");
        assertNull(cmgt());
        assertTrue(Logger.getRootLogger().getAllAppenders().nextElement() instanceof ConsoleAppender);
        assertSame(originalOut,System.out);
    }

    @Test
    public void redirectOffKeepsSystemOutAndLogsToFile() throws IOException {
        File    file=logFile();
        // With redirect turned off, records still go to the file, but System.out remains the
        // original stream.
        System.setProperty(LogProperties.PROP_KEY_REDIRECT_SYSTEM_OUT,"false");
        configureRolling();
        assertSame(originalOut,System.out);
        Logger.getLogger("a.b.Plain").error("to file");
        assertTrue(read(file).contains(":ERROR:Plain to file"));
    }
}
