/*
 * Edge attribute holder carried by EdgeEntry; it declares no members.
 */
package gephi.dynamic.envelop;

public class EdgeAttributes {
}
