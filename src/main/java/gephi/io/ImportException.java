/*
 * Wraps a failure raised inside an Importer or an ImporterDynamic and builds a localized message
 * about it. Each constructor sets only its own source field. The message names the importer class,
 * the cause's simple class name, the cause's message and the line number of the cause's top stack
 * frame.
 */
package gephi.io;

import gephi.Application;
import gephi.ui.UserPreferences;

/**
 * when an importer throws an exception.
 */
public class ImportException extends Exception
{

    private Throwable cause;
    private Importer source;
    private ImporterDynamic sourceDynamic;

    public ImportException(Importer source, Throwable cause)
    {
        super(cause);
        this.cause = cause;
        this.source = source;
    }

    public ImportException(ImporterDynamic source, Throwable cause)
    {
        super(cause);
        this.cause = cause;
        this.sourceDynamic = source;
    }

    @Override
    public String getMessage()
    {
        return getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage()
    {
        String sourceName = "";
        if (sourceDynamic != null)
        {
            sourceName = sourceDynamic.getClass().getName();
        }
        else
        {
            sourceName = source.getClass().getName();
        }
        UserPreferences prefs = Application.instance.getUserPreferences();
        // The format comes from the user preferences under "importException_message" and takes
        // four arguments in this order. getMessage delegates to this method, so both return the
        // same text.
        String message = String.format(prefs.getStringLocale("importException_message"), sourceName, cause.getClass().getSimpleName(), cause.getLocalizedMessage(), cause.getStackTrace()[0].getLineNumber());
        return message;
    }
}
