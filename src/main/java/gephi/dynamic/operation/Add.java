/*
 * Operation marking an object for addition; fixes type to ADD.
 */
package gephi.dynamic.operation;

public class Add extends Operation {

    public Add(Object o) {
        object = o;
        type = Type.ADD;
    }
}
