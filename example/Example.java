/*
 * Configures log4j from a properties file and logs through two loggers at four levels. It then
 * prints to both standard streams and finds the file that the root logger's file appender writes
 * to. Finally it resets the configuration and reports that path.
 */
import java.io.File;
import java.util.Enumeration;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

import com.selnolia.logging.LogManager;

/**
 * Example: the calling program's part - configure log4j with the Selnolia appender, log, print, reset.
 */
public class Example {

    public static void main(String[] args) {
        LogManager.reset(new File("example/log4j.properties"));
        Logger  orders=Logger.getLogger("com.example.shop.Orders");
        Logger  billing=Logger.getLogger("com.example.shop.Billing");
        orders.debug("not written: below INFO");
        orders.info("order 42 received");
        billing.warn("card of order 42 expires soon");
        billing.error("order 42 not billed");
        System.out.println("a line printed to System.out");
        System.err.println("a line printed to System.err");
        String  written=null;
        // Every root appender is checked. If several are FileAppenders, the last one's file wins,
        // and written stays null if there is none.
        for (Enumeration<?> e=Logger.getRootLogger().getAllAppenders(); e.hasMoreElements();) {
            Object  appender=e.nextElement();
            if (appender instanceof FileAppender)
                written=((FileAppender) appender).getFile();
        }
        // The path is read before this call because the tests expect reset() to remove the
        // configured appender from the root logger.
        LogManager.reset();
        System.out.println("Log written to " + written);
    }
}
