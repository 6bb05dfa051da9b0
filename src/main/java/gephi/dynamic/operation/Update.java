/*
 * Operation marking an object as changed; fixes type to UPDATE.
 */
package gephi.dynamic.operation;

public class Update extends Operation {
    
    public Update(Object o){
        object = o;
        type = Type.UPDATE;
    }
    
}
