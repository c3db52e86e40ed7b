package com.selnolia.logging;

/**
 * Names of the system properties read by AppenderUtil. Every key gets the "selnolia." prefix.
 */
public class LogProperties {
    private static final String KEY_PREFIX="selnolia";
    /**
     * Logging log filename property.
     * <p>
     * Provides the name of the file to log output to.
     */
    public static final String LOG_FILENAME="log.file";
    /**
     * Logging log filename property key.
     */
    public static final String PROP_KEY_LOG_FILENAME=KEY_PREFIX + "." + LOG_FILENAME;
    /**
     * Logging redirect system out label.
     * <p>
     * Determines if System.out and System.err should be redirected to the logging logger named System.out or System.err.
     * <p>
     * The default behaviour is to redirect.
     * <p>
     * Alternatively, setting this property to false, tells that the VM console should be used for System.out/err
     */
    public static final String REDIRECT_SYSTEM_OUT="log.redirectSystemOut";
    /**
     * Logging redirect system property key.
     */
    public static final String PROP_KEY_REDIRECT_SYSTEM_OUT=KEY_PREFIX + "." + REDIRECT_SYSTEM_OUT;
    /**
     * Default value for redirect system out flag.
     */
    public static final Boolean DEFAULT_REDIRECT_SYSTEM_OUT=Boolean.TRUE;
    /**
     * Logging log to console label.
     * <p>
     * Determines if records should be written to the console or VM log service.
     * <p>
     * The default behaviour is to log to an output stream.
     * <p>
     * Alternatively, setting this property to true, tells that the VM console should be used for records
     */
    public static final String LOG_TO_CONSOLE="log.console";
    /**
     * Logging log to console system property key.
     */
    public static final String PROP_KEY_LOG_TO_CONSOLE=KEY_PREFIX + "." + LOG_TO_CONSOLE;
    /**
     * Default value for log to console out flag.
     */
    public static final Boolean DEFAULT_LOG_TO_CONSOLE=Boolean.FALSE;
}
