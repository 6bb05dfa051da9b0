/*
 * Keeps the layout algorithm definitions on offer, built-in ones and presets read from files, plus
 * the definition currently chosen and a live algorithm instance made from it. It also holds the
 * space the user last selected. When spaceChanged receives a selection event, the current
 * algorithm is replaced by the one already running in that space, or cleared. The status queries
 * read the running algorithm attached to the current space. The transition methods set that
 * algorithm's flags and then notify every registered ChangeListener. saveAsPreset needs a current
 * definition and instance, which come from selectElement or from a space selection.
 */
package gephi.model;

import gephi.controller.AlgosController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.data.Space;
import gephi.layout.AbstractAlgorithm;
import gephi.layout.AlgorithmDefinition;
import gephi.layout.RunningAlgoInSpace;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpatialiseAlgorithmModel implements SpaceListener{
	
	private AlgosController algosController;

	private List<ChangeListener> changeListeners;
	private List<AlgorithmDefinition> algorithmsDefinition;
	private AlgorithmDefinition currentAlgorithmDefinition;
	private AbstractAlgorithm currentAlgorithm;

	private Space space;
	
	/**
	 * Set by selectElement and cleared only through setNewElementSelected, so whoever reacts to a
	 * new selection must reset it.
	 */
	private boolean newElementSelected = false;

	public SpatialiseAlgorithmModel(AlgosController algosController) {
		this.algosController = algosController;
		algorithmsDefinition = new ArrayList<AlgorithmDefinition>();
		changeListeners = new ArrayList<ChangeListener>();
	}
	
	public void addElement(AlgorithmDefinition algorithmDefinition){
		algorithmsDefinition.add(algorithmDefinition);
	}
	
	/**
	 * Each call builds a fresh instance, so selecting the same definition again discards the
	 * settings held by the previous instance. The instance is then given back its definition and
	 * the controller.
	 */
	public void selectElement(AlgorithmDefinition algorithmDefinition){
		
		currentAlgorithmDefinition = algorithmDefinition;
		currentAlgorithm = algorithmDefinition.createInstance();
		currentAlgorithm.setAlgorithmDefinition(algorithmDefinition);
		currentAlgorithm.setAlgosController(algosController);
		
		newElementSelected = true;
	}
	
	/**
	 * The current selection is matched by identity (==), while List.remove matches by equals. The
	 * selection is cleared before the definition leaves the list.
	 */
	public void removeElement(AlgorithmDefinition algorithmDefinition){
		
		if(algorithmDefinition == currentAlgorithmDefinition){
			currentAlgorithm = null;
			currentAlgorithmDefinition = null;
		}		
		algorithmsDefinition.remove(algorithmDefinition);
	}
	
	/**
	 * Only preset definitions are compared. File.equals compares abstract paths, so the same file
	 * reached through a different path string does not match.
	 */
	public boolean presetExist(File file){
		for(AlgorithmDefinition def:algorithmsDefinition){
			if(def.isPreset() && def.getFile().equals(file)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike loadDefaultPreset, the parsed definition is also selected, which creates its
	 * algorithm instance.
	 */
	public void loadPreset(File file) throws Exception{
		
		AlgorithmDefinition algorithmDefinition = new AlgorithmDefinition(file);
		addElement(algorithmDefinition);
		selectElement(algorithmDefinition);		
	}

	public void loadDefaultPreset(File file) throws Exception{
		
		AlgorithmDefinition algorithmDefinition = new AlgorithmDefinition(file);
		addElement(algorithmDefinition);
	}
	
	/**
	 * Works on a copy of the current definition, renamed and pointed at the new file. The XML is
	 * written with the current algorithm's settings, then the copy is added and selected, which
	 * replaces currentAlgorithm with a new instance built from the copy.
	 */
	public void saveAsPreset(String presetName, File file) throws Exception{
		
		AlgorithmDefinition algorithmDefinition = new AlgorithmDefinition(currentAlgorithmDefinition);
		algorithmDefinition.setName(presetName);
		algorithmDefinition.setFile(file);
		algorithmDefinition.writeXMLFile(currentAlgorithm);
		
		addElement(algorithmDefinition);
		selectElement(algorithmDefinition);		
	}
	
	/**
	 * Walks the space tree breadth first and counts only non-group spaces that have a running
	 * algorithm. Example: a group holding one running leaf, one idle leaf and a subgroup with one
	 * running leaf gives 2.
	 */
	public int countRunningAlgoInHierarchy(){
		if(space==null){
			return 0;
		}
		int res = 0;
		if(space.isGroup()){
			Queue<Space> spaceQueue = new LinkedList<Space>();
			spaceQueue.add(space);
			while(!spaceQueue.isEmpty()){
				Space s = spaceQueue.poll();
				if(s.isGroup()){
					spaceQueue.addAll(s.getChilds());
				}else{
					if(s.getRunningAlgoInSpace()!=null){
						res++;
					}
				}
			}
			return res;
		}else{
			if(space.getRunningAlgoInSpace()!=null){
				res++;
			}
		}
		return res;
	}
	
	/**
	 * Uses the same breadth-first walk and returns the leaf spaces in visiting order. If the
	 * current space is itself a leaf, the list holds just that space.
	 */
	public List<Space> getAllSpace(){
		List<Space> resList = new ArrayList<Space>();
		Queue<Space> spaceQueue = new LinkedList<Space>();
		spaceQueue.add(space);
		while(!spaceQueue.isEmpty()){
			Space s = spaceQueue.poll();
			if(s.isGroup()){
				spaceQueue.addAll(s.getChilds());
			}else{
				resList.add(s);
			}
		}
		return resList;
	}
	
	/**
	 * Returns null when cloning fails, including when no algorithm is current, because the
	 * resulting exception is caught here.
	 */
	public AbstractAlgorithm getClonedAlgorithm(){
		try {
			return (AbstractAlgorithm)currentAlgorithm.clone();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * canSavePreset, canReloadPreset and canRemovePreset all test the same condition: a current
	 * definition that is a preset.
	 */
	public boolean canSavePreset(){
		if(currentAlgorithmDefinition!=null && currentAlgorithmDefinition.isPreset()){
			return true;
		}
		return false;
	}
	
	public boolean canSaveAsPreset(){
		if(currentAlgorithmDefinition!=null){
			return true;
		}
		return false;
	}
	
	public boolean canReloadPreset(){
		if(currentAlgorithmDefinition!=null && currentAlgorithmDefinition.isPreset()){
			return true;
		}
		return false;
	}
	
	public boolean canRemovePreset(){
		if(currentAlgorithmDefinition!=null && currentAlgorithmDefinition.isPreset()){
			return true;
		}
		return false;
	}

	public boolean hasCurrentAlgorithmDefinition(){
		if(currentAlgorithmDefinition!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * True only while the running flag is set and no pause or stop is pending.
	 */
	public boolean isAlgoRunning(){
		if(space.getRunningAlgoInSpace()!=null){
			if(space.getRunningAlgoInSpace().isRunning() && !space.getRunningAlgoInSpace().isPausing() && !space.getRunningAlgoInSpace().isStopping()){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * Matches the state that algoPaused leaves behind: running and pausing both cleared.
	 */
	public boolean isAlgoPaused(){
		if(space.getRunningAlgoInSpace()!=null){
			if(!space.getRunningAlgoInSpace().isRunning() && !space.getRunningAlgoInSpace().isPausing()){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * A space counts as stopped exactly when no running algorithm is attached to it.
	 */
	public boolean isAlgoStopped(){
		if(space.getRunningAlgoInSpace()==null){
			return true;
		}else{
			return false;
		}
	}

	public boolean isAlgoStopping(){
		if(space.getRunningAlgoInSpace()!=null){
			return space.getRunningAlgoInSpace().isStopping();
		}else{
			return false;
		}
	}

	public boolean isAlgoPausing(){
		if(space.getRunningAlgoInSpace()!=null){
			return space.getRunningAlgoInSpace().isPausing();
		}else{
			return false;
		}
	}

	/**
	 * Pausing takes two steps: this marks the request, and algoPaused later clears both pausing
	 * and running.
	 */
	public void algoPausing(RunningAlgoInSpace algo){
		algo.setPausing(true);
		this.fireChangeEvent();
	}

	public void algoPaused(RunningAlgoInSpace algo){
		algo.setPausing(false);
		algo.setRunning(false);
		this.fireChangeEvent();
	}

	public void algoStopping(RunningAlgoInSpace algo){
		algo.setStopping(true);
		this.fireChangeEvent();
	}

	/**
	 * Clears only this model's selection and notifies listeners. The space's running algorithm is
	 * left as it is.
	 */
	public void algoStopped(){
		currentAlgorithm = null;
		currentAlgorithmDefinition = null;
		this.fireChangeEvent();
	}
	
	/**
	 * Same reset as algoStopped, but no listeners are notified.
	 */
	public void unselect(){
		currentAlgorithm = null;
		currentAlgorithmDefinition = null;
	}
	
	@Override
	public void spaceChanged(SpaceEvent event) {
		switch (event.getType()) {
		case SELECTED:
			algosController.setActiveSpace(event.getSpace());
			setSpace(event.getSpace());
			if(space.getRunningAlgoInSpace()!=null){
				currentAlgorithm = space.getRunningAlgoInSpace().getAlgorithm();
				currentAlgorithmDefinition = currentAlgorithm.getAlgorithmDefinition();
			}else{
				currentAlgorithm = null;
				currentAlgorithmDefinition = null;
			}
			fireChangeEvent();
			break;
		default:
			break;
		}
	}
	
	public void addChangeListener(ChangeListener l){
		changeListeners.add(l);
	}

	public void removeChangeListner(ChangeListener l){
		changeListeners.remove(l);
	}

	/**
	 * A new ChangeEvent is built for each listener, and listeners are called in registration order
	 * on the caller's thread.
	 */
	public void fireChangeEvent(){
		for (ChangeListener l : changeListeners) {
			l.stateChanged(new ChangeEvent(this));
		}
	}

	public Space getSpace() {
		return space;
	}

	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * Returns the live list, so changes made through it change the model.
	 */
	public List<AlgorithmDefinition> getAlgorithmsDefinition() {
		return algorithmsDefinition;
	}

	public AlgorithmDefinition getCurrentAlgorithmDefinition() {
		return currentAlgorithmDefinition;
	}

	public AbstractAlgorithm getCurrentAlgorithm() {
		return currentAlgorithm;
	}

	public boolean isNewElementSelected() {
		return newElementSelected;
	}

	public void setNewElementSelected(boolean newElementSelected) {
		this.newElementSelected = newElementSelected;
	}
	
}
