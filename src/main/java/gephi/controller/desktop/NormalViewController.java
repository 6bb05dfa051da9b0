/*
 * Switches the desktop between the "default" and "fullscreen" FlexDock perspectives. On entering
 * fullscreen it records each view's docked state, size and position as DockedView records, and
 * getFlyingPanelsToAdd turns the JPanels of docked views into FlyingPanels floating over the graph
 * component. Leaving fullscreen puts those panels back into their views. On exit, fullscreen
 * positions are written to config/Fullscreen.xml, and a later start in fullscreen reads them back.
 * viewsLoaded must run before loadPerspective or onExiting, because both call equals on
 * currentPerspective.
 */
package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.Controller;
import gephi.controller.ViewController;
import gephi.ui.UserPreferences;
import gephi.ui.docking.DockedView;
import gephi.ui.docking.FlyingPanel;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.visualization.swing.GraphDrawable;
import gephi.visualization.swing.GraphPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.perspective.PerspectiveManager;
import org.flexdock.view.View;

/**
 * Implementation of ViewController for "normal" desktop. <p>
 * This is the classic controller for our first UI
 */
public class NormalViewController  implements Controller, ViewController {

	/**
	 * These names are also the literals compared in loadPerspective, viewsLoaded and onExiting.
	 */
	private String[] perspectives={"default","fullscreen"};
	private List<String> excludeComponent;
	
	private String currentPerspective;
	
	/**
	 * Rebuilt in place by getFlyingPanelsToAdd, and the same list object is returned by
	 * getFlyingPanelsToRemove.
	 */
	private ArrayList<FlyingPanel> flyingPanels;
    /**
     * Filled by syncFromFlexDock or syncFromXML, then read by getFlyingPanelsToAdd,
     * syncToFlexDock, closeFlyingPanel and onExiting.
     */
    private ArrayList<DockedView> dockedViews;
    
    /**
     * True only for a session that started in fullscreen; loadPerspective clears it so later
     * layouts use live screen positions instead of the XML.
     */
    private boolean startFullscreen=false;
    

	
	
	
	public NormalViewController(){
		
		excludeComponent=new ArrayList<String>();
		// Views named here are skipped by syncFromFlexDock and so never become flying panels.
		excludeComponent.add("Graphe");
	}
	
	
	public String[] getPerspectives()
	{
		return perspectives;
	}
	
	public void loadPerspective(String perspectiveName) {
		// Leaving fullscreen clears the flying panels and restores the original content panes, but
		// only when a graph panel exists.
		if(perspectiveName.equals("default") && currentPerspective.equals("fullscreen")){
			GraphDrawable gp=Application.instance.getGraphController().getGraphPanel();
			if(gp != null){
				flyingPanels.clear();
				syncToFlexDock();
			}
		}
		else if(perspectiveName.equals("fullscreen") && currentPerspective.equals("default")){
			// The snapshot is taken before the perspective changes, so positions come from the
			// default layout.
			syncFromFlexDock();
		}
		startFullscreen=false;
		// currentPerspective is updated only after the reload, so the checks above compare against
		// the previous perspective.
		PerspectiveManager.getInstance().setCurrentPerspective(perspectiveName,false);
		PerspectiveManager.getInstance().reload();
		currentPerspective=perspectiveName;
	}
	
	
    /**
     * Called from loadPerspective when we passed from default to fullscreen mode
     */
	public void syncFromFlexDock(){
		
		
		dockedViews=new ArrayList<DockedView>();
		
		String[] viewNameTab=MyDockableFactory.getInstance().getViewsName();
		// Positions of docked views are stored relative to this screen origin of the main frame.
		Point mf=MainFrame.getInstance().getLocationOnScreen();
		
		
		for(int i=0; i<viewNameTab.length; i++){
			if(!excludeComponent.contains(viewNameTab[i])){
				Dockable d=MyDockableFactory.getInstance().getDockable(viewNameTab[i]);
				Component c=MyDockableFactory.getInstance().getDockableComponent(viewNameTab[i]);
				if(c instanceof View){
					View v=(View) c;
					DockedView dv=new DockedView();
					dv.setDocked(DockingManager.isDocked(d));
					dv.setView(v);
					dv.setName(v.getName());
					dv.setSize(v.getSize());
					System.out.println(v.getName());
					if(dv.isDocked()){
					// For example, a view at screen (300,200) in a frame at (100,50) is stored at
					// (200,150); width and height are zero because size is kept separately.
					int x=v.getLocationOnScreen().x-mf.x;
					int y=v.getLocationOnScreen().y-mf.y;
					dv.setBounds(new Rectangle(x,y,0,0));
					}
					else{
						dv.setBounds(v.getBounds());
						
					}
					dockedViews.add(dv);
					
				}
				
			}
		}
	}
	
	/**
	 * Called from getFlyingPanelsToAdd when the application starts in fullscreen mode
	 */
	private void syncFromXML(){
		try{
		// A missing file, or a failed check, leaves an empty list, so no flying panels appear.
		File file=new File("config/Fullscreen.xml");
		if(!file.exists()){
			dockedViews=new ArrayList<DockedView>();
			return;
		}
		}
		catch(Exception e){
			dockedViews=new ArrayList<DockedView>();
			return;
		}
		try{
		XMLDecoder d = new XMLDecoder(
                new BufferedInputStream(
                    new FileInputStream("config/Fullscreen.xml")));
		Object result = d.readObject();
        d.close();
        // If the decoded object is not an ArrayList, the cast throws and is caught below, leaving
        // the previous list or an empty one.
        dockedViews=(ArrayList<DockedView>)result;
		}
		catch(Exception e){
			e.printStackTrace();
			if(dockedViews==null)
				dockedViews=new ArrayList<DockedView>();
		}
		// Each decoded record is bound to the View currently registered under its name in the
		// factory.
		for(DockedView dv:dockedViews){
			Component c=MyDockableFactory.getInstance().getDockableComponent(dv.getName());
			if(c instanceof View){
				View v=(View) c;
				dv.setView(v);
			}
		}
	}
	

	/**
	 * Substitutes current content panes of the docked views with 
	 * the relative panels saved in dockedViews 
	 */
	public void syncToFlexDock(){
		
		// Records marked undocked, for example by closeFlyingPanel, keep the content they have.
		for(DockedView dv:dockedViews){
			View v=dv.getViewT();
			if(dv.isDocked()){
				v.setContentPane(dv.getPanelT());
			}
			
		}
		
	}


	public void configureMenuBar(MenuBar menubar) {
	}

	


	public void configureToolBar(ToolBar toolbar) {
	}


	public void init() {
		// Called only to obtain the factory instance before views are built; the result is
		// discarded.
		MyDockableFactory.getInstance();
	
		
	}

	/**
	 * Warns that the views building is finished
	 */
	public void viewsLoaded() {
		// A perspective of fullscreen restored at startup makes getFlyingPanelsToAdd take
		// positions from the XML.
		currentPerspective=PerspectiveManager.getInstance().getCurrentPerspectiveName();
		if(currentPerspective.equals("fullscreen"))
			startFullscreen=true;
		else
			startFullscreen=false;
	}


	/*
	 * required by ViewController
	 */
	public List<FlyingPanel> getFlyingPanelsToAdd(GraphDrawable graphPanel) {
		
		Point mf=null;
		Point gp=null;
		
		if(flyingPanels==null)
			flyingPanels=new ArrayList<FlyingPanel>();
		else
			flyingPanels.clear();
			
			
		if(startFullscreen){
			syncFromXML();
		}else{
			// Screen origins used to convert frame-relative positions into graph-relative ones.
			mf=MainFrame.getInstance().getLocationOnScreen();
			gp=graphPanel.getGraphComponent().getLocationOnScreen();
		}
		
		
		UserPreferences prefs = Application.instance.getUserPreferences();
		
		
		for(DockedView dv:dockedViews){
			View v=dv.getViewT();
			if(dv.isDocked()){
				// Each JPanel child becomes its own flying panel, and dv keeps only the last panel
				// found.
				for(Component insideC:v.getComponents()){
					if(insideC instanceof JPanel){
						JPanel p=(JPanel)insideC;
						dv.setPanel(p);
						if(!startFullscreen){
							Rectangle r=dv.getBounds();
							// The rectangle is shifted in place: stored (200,150) with graph at
							// (120,90) and frame at (100,50) gives (180,110), then y 140. XML
							// bounds skip this step because they were saved from flying panels.
							r.x-=gp.x-mf.x;
							r.y-=gp.y-mf.y;
							r.y+=30;
						}
						// The title is the user's localized string looked up by view name.
						FlyingPanel fp=new FlyingPanel(this,p,prefs.getStringLocale(dv.getName()),dv.getSize(),dv.getBounds());
						dv.setFlyingPanel(fp);
						flyingPanels.add(fp);
					}
				}	
			}
		}
		return flyingPanels;
	}


	public List<FlyingPanel> getFlyingPanelsToRemove() {
		
		return flyingPanels;
	}


	public void closeFlyingPanel(FlyingPanel fp) {
		
		// Marking the record undocked makes syncToFlexDock and onExiting skip it later.
		flyingPanels.remove(fp);
		for(DockedView dv:dockedViews){
			if(dv.getFlyingPanel()==fp){
				dv.setDocked(false);
			}
		}
		// Cast assumes the graph controller's panel is a GraphPanel.
		GraphPanel gp=(GraphPanel)Application.instance.getGraphController().getGraphPanel();
		gp.getPanel().remove(fp);
		
	}

	/**
	 * 	Save the new view position setting for the current perspective
	 */
	public void onExiting(){
		// Bounds are refreshed from the flying panels so that moves made by the user are saved.
		if((currentPerspective.equals("fullscreen"))&&(dockedViews!=null)){
			for(DockedView dv:dockedViews){
				if(dv.isDocked()){
					dv.setBounds(dv.getFlyingPanel().getBounds());
				}
			}
			
			try{
			XMLEncoder e = new XMLEncoder(
	                new BufferedOutputStream(
	                  new FileOutputStream("config/Fullscreen.xml")));
			e.writeObject(dockedViews);
			e.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
		else{
			// Outside fullscreen the saved layout is deleted, so a later fullscreen start finds no
			// file and shows no flying panels.
			File oldXml=new File("config/Fullscreen.xml");
			oldXml.delete();
		}
		
	}
	
	public String getCurrentPerspective(){
		
		return currentPerspective;
	}

}
