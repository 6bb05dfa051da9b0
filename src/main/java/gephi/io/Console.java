/*
 * Mirrors the log records sent to the ErrorLogManager logger into a read-only text area. The
 * constructor builds the panel, then attaches a Handler to that logger, so records logged before a
 * Console exists are never shown here.
 */
package gephi.io;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Panel showing the application log: every message reported through ErrorLogManager from its
 * creation on.
 */
public class Console extends JPanel {

    private JTextArea textArea;

    public Console() throws IOException {
        super(new BorderLayout());
        textArea = new JTextArea();
        textArea.setEditable(false);
        add(new JScrollPane(textArea), BorderLayout.CENTER);

        Handler handler = new Handler() {

            @Override
            public void publish(LogRecord record) {
                // Formatting happens on the logging thread; only the finished text is handed to
                // Swing.
                final String text = getFormatter().format(record);
                // publish can be called from any thread, so the append is queued on the event
                // dispatch thread, which is where Swing components are to be changed.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        textArea.append(text);
                    }
                });
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Set before the handler is attached, so publish never runs without a formatter.
        handler.setFormatter(new SimpleFormatter());
        Logger.getLogger(ErrorLogManager.class.getName()).addHandler(handler);
    }
}
