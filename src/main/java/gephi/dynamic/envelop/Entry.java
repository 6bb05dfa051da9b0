/*
 * Base record for envelope changes; subclasses set the protected action themselves.
 */
package gephi.dynamic.envelop;

public class Entry {

    public enum Action {
        ADD,
        UPDATE,
        DELETE
    }

    protected Action action;

    public Entry() {
    }

    public Action getAction() {
        return action;
    }
}
