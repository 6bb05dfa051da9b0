/*
 * Wraps a failure while reading, writing or applying a preset, and keeps either the preset's file
 * or the preset itself as the source. Its message is a localized format string filled with the
 * source name, the cause's simple class name, the cause's message and the line number of the
 * cause's first stack frame.
 */
package gephi.properties;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.io.File;

public class PropertiesException extends Exception {

    private Throwable cause;
    private File file;
    private PropertiesModel.PresetModel presetModel;

    public PropertiesException(File file, Throwable cause) {
        super(cause);
        this.cause = cause;
        this.file = file;
    }

    public PropertiesException(PropertiesModel.PresetModel presetModel, Throwable cause) {
        super(cause);
        this.cause = cause;
        this.presetModel = presetModel;
    }

    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage() {

        // When neither a file nor a preset is set, the empty key and the empty source are used.
        String messageKey = "";
        String source = "";

        if (file != null) {
            messageKey = "propertiesException_message1";
            source = file.getName();
        } else if (presetModel != null) {
            messageKey = "propertiesException_message2";
            source = presetModel.getName();
        }

        UserPreferences prefs = Application.instance.getUserPreferences();
        String message = String.format(
                prefs.getStringLocale(messageKey),
                source,
                cause.getClass().getSimpleName(),
                cause.getLocalizedMessage(),
                cause.getStackTrace()[0].getLineNumber());

        return message;
    }
}
