/*
 * Operation marking an object for deletion; fixes type to DELETE.
 */
package gephi.dynamic.operation;

public class Delete extends Operation {
    
    public Delete(Object o){
        object = o;
        type = Type.DELETE;
    }
}
