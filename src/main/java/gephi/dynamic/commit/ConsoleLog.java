package gephi.dynamic.commit;

import gephi.io.ErrorLogManager;

/**
 *
 * Prints the commits in the Gephi log console
 */
public class ConsoleLog {
        public void log(Commit commit) {
            // Reads as source, date, then operation count, e.g. "src <date> (3 operations)".
            String msg = commit.getSource()+" "+commit.getDate()+" ("+commit.getOperations().size()+" operations)";
            ErrorLogManager.getInstance().info(msg);
        }
}
