/*
 * Pairs any object with a change kind; Timeline.commit hands lists of these to the database.
 */
package gephi.dynamic.operation;

public class Operation {

    public enum Type {

        ADD,
        UPDATE,
        DELETE
    }

    protected Type type;
    protected Object object;

    public Operation() {
        object = null;
        type = null;
    }

    /**
     * Type stays null here; Add, Update and Delete set it.
     */
    public Operation(Object object) {
        this.object = object;
        this.type = null;
    }

    public Object getObject() {
        return object;
    }

    public Type getType() {
        return type;
    }
}
