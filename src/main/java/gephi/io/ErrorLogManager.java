package gephi.io;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports errors, warnings and information messages to the application log. Nothing is thrown:
 * exceptions handed to throwing are logged with their stack trace. Messages are not localized, so
 * the localization code can report its own failures here.
 */
public class ErrorLogManager {

    private static ErrorLogManager instance;
    private Logger logger = Logger.getLogger(ErrorLogManager.class.getName());

    private ErrorLogManager() {
    }

    public static synchronized ErrorLogManager getInstance() {
        if (instance == null) {
            instance = new ErrorLogManager();
        }
        return instance;
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void severe(String message) {
        logger.severe(message);
    }

    public void warning(String message) {
        logger.warning(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    /**
     * Logged at SEVERE with the stack trace, since Logger.throwing uses a level that is hidden by
     * default.
     */
    public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
        logger.logp(Level.SEVERE, sourceClass, sourceMethod, String.valueOf(thrown), thrown);
    }
}
