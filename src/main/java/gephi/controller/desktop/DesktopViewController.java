/*
 * Moves docked panels between the FlexDock layout and floating panels over the graph when the app
 * switches between the "default" and "fullscreen" perspectives. On entering fullscreen,
 * syncFromFlexDock records each view's docked state and position in dockedViews.
 * getFlyingPanelsToAdd then wraps each docked view's JPanel in a FlyingPanel placed relative to
 * the graph component, and on leaving fullscreen syncToFlexDock puts those panels back as content
 * panes. When the app starts in fullscreen, viewsLoaded fills dockedViews from
 * config/Fullscreen.xml instead, and onExiting writes the file back or deletes it. dockedViews,
 * flyingPanels and currentPerspective are shared by all these steps, so viewsLoaded must run
 * before loadPerspective or onExiting.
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
import java.awt.IllegalComponentStateException;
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
import java.util.Set;

import javax.swing.JPanel;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.perspective.PerspectiveManager;
import org.flexdock.view.View;

public class DesktopViewController implements Controller, ViewController {
	
	private String[] perspectives = {"default"};
	private List<String> excludeComponent; // Composant qui prend vit et les autres s'adaptent ne pas les recuperer dans la perspective
	private String currentPerspective;
	private ArrayList<FlyingPanel> flyingPanels;
	private ArrayList<DockedView> dockedViews;
	/**
	 * True only from the moment viewsLoaded finds the fullscreen perspective until the next
	 * loadPerspective call; while it is true, getFlyingPanelsToAdd uses the stored bounds
	 * unchanged.
	 */
	private boolean startFullscreen = false;
	
	public DesktopViewController(){
		excludeComponent = new ArrayList<String>();
		// Only the "Graph" view is excluded, so syncFromFlexDock never captures it and it never
		// becomes a FlyingPanel.
		excludeComponent.add("Graph");
	}
	
	public String[] getPerspectives(){
		return perspectives;
	}

	/**
	 * Only the two transitions default to fullscreen and fullscreen to default move panels; any
	 * other pair, including reloading the same perspective, only switches and reloads the FlexDock
	 * perspective. Requires currentPerspective to be set, which viewsLoaded does.
	 */
	public void loadPerspective(String perspectiveName) {
		UserPreferences prefs = Application.instance.getUserPreferences();
		
		if(perspectiveName.equals("default") && currentPerspective.equals("fullscreen")){ // Quitte le fullscren
			prefs.setFullscreenEnable(false);
			GraphDrawable gp = Application.instance.getGraphController().getGraphPanel();
			if(gp!=null){
				// syncToFlexDock restores panels only for entries still marked docked, so views
				// whose flying panel was closed are skipped.
				flyingPanels.clear();
				syncToFlexDock();
		
			}
		}else if(perspectiveName.equals("fullscreen") && currentPerspective.equals("default") ){ //Active le fullscreen 
			prefs.setFullscreenEnable(true);
			// The layout is captured before the perspective changes below, while the docked views
			// are still on screen in their default positions.
			syncFromFlexDock();
		}
		// From here on the layout comes from the live views, not from the XML file, so the startup
		// flag is dropped.
		startFullscreen = false;
		PerspectiveManager.getInstance().setCurrentPerspective(perspectiveName, false);
		PerspectiveManager.getInstance().reload();	
		currentPerspective = perspectiveName;
		
	}


	/**
	 * Starts a new list with one entry per non-excluded View: docked state, size and, for docked
	 * views, position relative to the main frame (width and height 0). Undocked views keep their
	 * full bounds.
	 */
	public void syncFromFlexDock(){
		dockedViews = new ArrayList<DockedView>();
		
		//RECUPERE LA LISTE DE TOUTE LES VIEWS
		String[] viewNameTab = MyDockableFactory.getInstance().getViewsName();

		// Docked positions are stored relative to the main frame's screen origin;
		// getFlyingPanelsToAdd later shifts them so they are relative to the graph component.
		Point mf = MainFrame.getInstance().getLocationOnScreen();

		for(int i=0; i<viewNameTab.length; i++){
			if(!excludeComponent.contains(viewNameTab[i])){	
			 	Dockable d = MyDockableFactory.getInstance().getDockable(viewNameTab[i]);
			 	Component c = MyDockableFactory.getInstance().getDockableComponent(viewNameTab[i]);
			 	if(c instanceof View){
			 		View v = (View) c;
					DockedView dv = new DockedView();
	
					dv.setDocked(DockingManager.isDocked(d));
					dv.setView(v);
					dv.setName(v.getName());
					dv.setSize(v.getSize());
				 	
					if(dv.isDocked()){
						
			
						// getLocationOnScreen throws IllegalComponentStateException when the view
						// is not showing on screen.
						try{
							int x = v.getLocationOnScreen().x-mf.x;
							int y = v.getLocationOnScreen().y-mf.y;
							dv.setBounds(new Rectangle(x,y,0,0));	
						}catch(IllegalComponentStateException exc){
							//Cherche un vue avec l'espace si l'espace est fermé
							Set<Dockable> portDockables = d.getDockingPort().getDockables();
							// Falls back to the position of the first other dockable in the same
							// port that is showing; if none is showing, setBounds is never called
							// for this entry. The cast requires every dockable in the port to be a
							// View.
							for(Dockable friendDockable : portDockables){
								if(friendDockable != d){
									View friendView = (View) friendDockable;		
									try{
										int x = friendView.getLocationOnScreen().x-mf.x;
										int y = friendView.getLocationOnScreen().y-mf.y;
										dv.setBounds(new Rectangle(x,y,0,0));	
										break;
									}catch(IllegalComponentStateException e){
										//Vue non affichée : essaie la suivante
									}
								}
							}
						}
					}else{
						dv.setBounds(v.getBounds());	
					}
					dockedViews.add(dv);
			 	}
			}
		}
		
	}
	

	/**
	 * Used when the application starts in fullscreen. A missing or unreadable file yields an empty
	 * layout.
	 */
	private void syncFromXML(){
		File file = new File("config/Fullscreen.xml");
		if(!file.exists()){
			
			dockedViews = new ArrayList<DockedView>();
			return;
		}
			

		try{
			// Reads back the list that onExiting wrote with XMLEncoder.
			XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream("config/Fullscreen.xml")));
			Object result = d.readObject();
			d.close();
			dockedViews = (ArrayList<DockedView>) result;    

		}catch(Exception e){
			e.printStackTrace();
			// An unreadable file yields an empty layout too.
			dockedViews = new ArrayList<DockedView>();
		}

		// Each decoded entry is bound to the View currently registered under its saved name; a
		// name that no longer maps to a View gets no setView call.
		for(DockedView dv:dockedViews){
			Component c = MyDockableFactory.getInstance().getDockableComponent(dv.getName());
		 	if(c instanceof View){
		 		View v = (View) c;
		 		dv.setView(v);
		 	}       		
		}	
	}
	
	public void syncToFlexDock(){
		// Only docked entries get their panel back. Requires dockedViews to have been built by
		// syncFromFlexDock or syncFromXML.
		for(DockedView dv:dockedViews){
			View v = dv.getViewT();
			if (dv.isDocked()){
				v.setContentPane(dv.getPanelT());
			}
		}
	}
	@Override
	public void configureMenuBar(MenuBar menubar) {
		
	}

	@Override
	public void configureToolBar(ToolBar toolbar) {
		
	}
	

	@Override
	public void init() {
		// Forces the shared dockable factory to exist; the return value is not needed.
		MyDockableFactory.getInstance();
	}


	public void viewsLoaded() {
		
		// Reads the perspective that FlexDock restored. Only a fullscreen start takes its layout
		// from the saved XML; otherwise dockedViews stays null until syncFromFlexDock runs.
		currentPerspective = PerspectiveManager.getInstance().getCurrentPerspectiveName();
		if(currentPerspective.equals("fullscreen")){
			 startFullscreen = true;
			 syncFromXML();
		}else{
			 startFullscreen = false;
		}

	}
	

	@Override
	public List<FlyingPanel> getFlyingPanelsToAdd(GraphDrawable graphePanel){
		Point mf = null;
		Point gp = null;

		// The same list object is reused, so a caller holding the result of
		// getFlyingPanelsToRemove sees it emptied and refilled.
		if(flyingPanels==null){
			flyingPanels = new ArrayList<FlyingPanel>();
		}else{
			flyingPanels.clear();
		}	
		// Screen positions are read only when the views are live; in a fullscreen start the saved
		// bounds already come from FlyingPanel bounds (see onExiting) and are used as they are.
		if(!startFullscreen){
			mf = MainFrame.getInstance().getLocationOnScreen();
			gp = graphePanel.getGraphComponent().getLocationOnScreen();
		}
		
		for(DockedView dv:dockedViews){
			View v = dv.getViewT();
			if(dv.isDocked()){
				// Each JPanel child of a docked view gets its own FlyingPanel, but setPanel keeps
				// only the last one.
				for(Component insideC : v.getComponents()){
					if (insideC instanceof JPanel){
						JPanel p = (JPanel) insideC;
						dv.setPanel(p);
						
						if(!startFullscreen){
							Rectangle r = dv.getBounds();
							// Converts frame-relative coordinates to graph-relative ones and moves
							// the panel down 30 pixels. With the frame at (50,40), the graph at
							// (150,100) and a stored (200,300), x becomes 200-100=100 and y
							// becomes 300-60+30=270.
							r.x -= gp.x-mf.x;
							r.y -= gp.y-mf.y;
							r.y +=30;
						}
						
						FlyingPanel fp = new FlyingPanel(this,p, dv.getName(),dv.getSize(), dv.getBounds());
						dv.setFlyingPanel(fp);
						flyingPanels.add(fp);
					}
				}
			}
		}
		return flyingPanels;
	}

	public List<FlyingPanel> getFlyingPanelsToRemove(){
		return flyingPanels;
	}
	
	@Override
	public void closeFlyingPanel(FlyingPanel fp) {
		// Marking the entry undocked stops syncToFlexDock from restoring it and stops onExiting
		// from overwriting its saved bounds.
		flyingPanels.remove(fp);
		
		for(DockedView dv:dockedViews){
			if(dv.getFlyingPanel()==fp){
				dv.setDocked(false);
			}
		}
		
		GraphPanel gp = (GraphPanel) Application.instance.getGraphController().getGraphPanel();
		gp.getPanel().remove(fp);
	}

	@Override
	public void onExiting() {
		// Saves only in fullscreen and only once dockedViews exists. Entries with a flying panel
		// take its current bounds, which getFlyingPanelsToAdd reuses unchanged at the next
		// fullscreen start.
		if(currentPerspective.equals("fullscreen") && dockedViews!=null){
			for(DockedView dv:dockedViews){
				if(dv.isDocked() && dv.getFlyingPanel()!=null)
					dv.setBounds(dv.getFlyingPanel().getBounds());
			}
		
			try{
				XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream("config/Fullscreen.xml")));
				e.writeObject(dockedViews);
				e.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			// Outside fullscreen the saved layout is removed; viewsLoaded reads it only when the
			// fullscreen perspective is restored.
			File oldXml = new File("config/Fullscreen.xml");
			oldXml.delete();
		}
	}

	
	public String getCurrentPerspective() {
		return currentPerspective;
	}
}
