/*
 * Contract a layout algorithm implements: setting defaults, initializing and running it.
 */
package gephi.layout;

public interface Algorithm {
	
  public void setDefaultValues();
  
  public void goAlgo();
  
  public boolean initAlgo();
  
}
