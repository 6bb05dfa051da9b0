/*
 * Writes each leaf space of the given spaces as an SVG document, either to a supplied Writer or to
 * a file path derived per space. exportData takes one of two renderers, chosen by richGraphPreset.
 * The rich one derives stroke widths from node spacing, cuts straight edges into segments around
 * the nodes they cross using Linkpath and Intersection, and adds arrows, optional mini edge labels
 * and white-bordered labels. The other draws curved edges and circles; for non-static types it
 * embeds a hover script, and the HTML type also writes three companion pages. For each space the
 * markup is built in a StringBuilder, written in one go, and then the progress task advances.
 */
package gephi.io.export;

import static java.lang.Math.*;

import gephi.Application;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.SvgRichGraph.Intersection;
import gephi.io.SvgRichGraph.Linkpath;
import gephi.model.TextConfigViewModel;
import gephi.properties.EditableProperty;
import gephi.utils.progress.ProgressManager;
import gephi.utils.progress.Progressable;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance can export several times, but each export rewrites the file field when it derives
 * paths, and the rich renderer with autoComputeParameters rewrites the public sizing fields.
 * progressTask stays null unless setProgressManager is called first.
 */
public class ExporterSVG implements Progressable
{
	/**
	 * Used only by the non-rich renderer. STATIC adds no script and anchors labels at their start.
	 * BROWSABLE adds the hover script and centred labels. HTML does the same, wraps each node in a
	 * link, and writes companion pages next to the file.
	 */
	public enum SVGExportType
	{
		STATIC,
		BROWSABLE,
		HTML
	}

	/**
	 * A directory here means one file per leaf space, named after the space. It is null when the
	 * writer constructor is used, and then every space goes to outputWriter.
	 */
	private File file;
	/**
	 * When non-null, output goes here instead of to file, and it is flushed and closed after each
	 * space's write.
	 */
	private Writer outputWriter;
	private SVGExportType svgExportType = SVGExportType.STATIC;
	private List<Space> spaces;
	private ProgressManager.ProgressTask progressTask;
	/**
	 * In the non-rich renderer this adds a title to each circle, the ToolTip group and the tooltip
	 * part of the script.
	 */
	private boolean tooltip = true;
	/**
	 * Used only by the non-rich renderer: when true every circle gets defaultRadius, otherwise
	 * half its node size, and the bounding margin is the largest node size.
	 */
	private boolean nodeSizeConstant = true;
	/**
	 * Turns on the edge highlighting part of the script; it only takes effect when showEdges is
	 * also true.
	 */
	private boolean colorEdges = true;
	/**
	 * Target of the node links in the HTML export; it matches the frame named 'wordframe' in the
	 * generated frameset page.
	 */
	private String externalLinkTarget = "wordframe";
	/**
	 * Written unescaped into the title element of every exported document.
	 */
	private String mainTitle = "Espace graphique";
	
	@EditableProperty(key = "exportSVG_showNodes")
	public boolean showNodes = true;
	@EditableProperty(key = "exportSVG_showEdges")
	public boolean showEdges = true;
	@EditableProperty(key = "exportSVG_showLabels")
	public boolean showLabels = true;
	/**
	 * When non-null, its size and font name replace the workspace text font for the rich
	 * renderer's labels.
	 */
	@EditableProperty(key = "exportSVG_fontSet")
	public Font fontSet;
	/**
	 * Selects the renderer in exportData: true gives the rich output, false the scripted or static
	 * output driven by svgExportType.
	 */
	@EditableProperty(key = "exportSVG_richGraph")
	public boolean richGraphPreset = true;
	/**
	 * Rich renderer only. When true, edges become cubic curves and the arrows and mini edge labels
	 * are not written.
	 */
	@EditableProperty(key = "exportSVG_curvedEdges")
	public boolean curvedEdges = false;
	/**
	 * When set, a bidirectional pair whose nodes differ in colour is drawn in black instead of the
	 * averaged colour.
	 */
	@EditableProperty(key = "exportSVG_blackBicolorBidirectionnalEdges")
	public boolean blackBicolorBidirectionnalEdges = false;
	/**
	 * Writes, near each end of every drawn straight edge, a small rotated copy of the label of the
	 * node at the other end.
	 */
	@EditableProperty(key = "exportSVG_showMiniEdgeLabels")
	public boolean showMiniEdgeLabels = false;
	@EditableProperty(key = "exportSVG_showWhiteBorderedLabels")
	public boolean showWhiteBorderedLabels = true;
	/**
	 * When set, the sizing fields below are recomputed from each space's node spacing before it is
	 * drawn, replacing any values set by hand.
	 */
	@EditableProperty(key = "exportSVG_autoComputeParameters")
	public boolean autoComputeParameters = true;
	/**
	 * Margin added to every node size when deciding which nodes an edge passes through and where
	 * the gap around them starts and ends.
	 */
	@EditableProperty(key = "exportSVG_addedRadius")
	public float addedRadius = 2;
	/**
	 * Distance beyond a node's size at which arrow heads are placed along an edge.
	 */
	@EditableProperty(key = "exportSVG_arrowsAddedRadius")
	public float arrowsAddedRadius = 1.8f;
	@EditableProperty(key = "exportSVG_arrowSize")
	public float arrowSize = 2;
	/**
	 * Distance beyond a node's size at which the mini edge labels are placed.
	 */
	@EditableProperty(key = "exportSVG_miniLabelAddedRadius")
	public float miniLabelAddedRadius = .6f;
	@EditableProperty(key = "exportSVG_miniLabelFontSize")
	public float miniLabelFontSize = 2;
	/**
	 * Longer labels are cut to this many characters with the last three replaced by "...", so the
	 * value must be at least 3.
	 */
	@EditableProperty(key = "exportSVG_miniLabelMaxChar")
	public int miniLabelMaxChar = 20;
	@EditableProperty(key = "exportSVG_nodeBorderWidth")
	public float nodeBorderWidth = .02f;
	@EditableProperty(key = "exportSVG_uniEdgeWidth")
	public float uniEdgeWidth = .01f;
	/**
	 * Width per unit of edge cardinal for edges drawn once for a reverse pair.
	 */
	@EditableProperty(key = "exportSVG_biEdgeWidth")
	public float biEdgeWidth = .04f;
	/**
	 * Stroke width of the white outline text drawn under the rich labels.
	 */
	@EditableProperty(key = "exportSVG_labelStrokeWidth")
	public float labelStrokeWidth = .08f;
	/**
	 * When labels are not in one colour, chooses each node's darker colour code over its normal
	 * one.
	 */
	@EditableProperty(key = "exportSVG_darkerLabels")
	public boolean darkerLabels = false;
	

	/**
	 * Exports to a file path; a directory yields one .svg per leaf space.
	 */
	public ExporterSVG(File file, List<Space> spaces)
	{
		this.file = file;
		this.spaces = spaces;
	}

	/**
	 * Exports to the given writer; no file is named, so the HTML companion pages are never
	 * written.
	 */
	public ExporterSVG(Writer writer, List<Space> spaces)
	{
		this.outputWriter = writer;
		this.spaces = spaces;
	}

	@Override
	public void setProgressManager(ProgressManager progressManager)
	{
		// Creates the task that exportData sizes, starts, annotates and advances, one step per
		// leaf space.
		progressTask = progressManager.createTask();
	}

	/**
	 * For each leaf space, derives the target path, builds the whole document in memory and writes
	 * it. An I/O failure on one space is printed and the loop goes on to the next space.
	 */
	public void exportData()
	{
		if(richGraphPreset)
		{
		
		// Only leaf spaces are exported; this local shadows the field for the rest of the branch.
		List<Space> spaces = Space.getSpacesLeaf(this.spaces);

		// The task maximum is the leaf count, matching the single increment made after each space.
		ProgressManager.setTaskMax(progressTask, spaces.size());
		ProgressManager.startTask(progressTask);

		// The directory test is made once, before file is overwritten, because after the first
		// derived path file no longer names the directory.
		boolean directory = false;
		if(file != null && file.isDirectory())
		{
			directory = true;
		}
		// Each space's path is derived from the chosen directory, not from the previous space's file.
		File folder = file;

		for(Space space : spaces)
		{
			ProgressManager.setTaskNote(progressTask, "Export SVG " + space.getName());

			// With a writer and no file, no path is derived and every space goes to that writer.
			if(file != null)
			{
				if(directory)
				{
					// The field file is replaced by the derived path and keeps that value after
					// the export, so getFile returns the last space's file.
					file = new File(folder.getAbsolutePath() + File.separatorChar + space.getName() + ".svg");
				}
				else if(!file.getAbsolutePath().endsWith(".svg"))
				{
					// Adds the extension when missing, so "out" becomes "out.svg". endsWith is
					// case-sensitive, so "map.SVG" becomes "map.SVG.svg".
					file = new File(file.getAbsolutePath() + ".svg");
				}
			}

			StringBuilder stringBuilder = new StringBuilder();

			// The minima start at Float.MAX_VALUE and the maxima at negative infinity, so with no
			// nodes they keep these values.
			float xmin = Float.MAX_VALUE, xmax = Float.NEGATIVE_INFINITY;
			float ymin = Float.MAX_VALUE, ymax = Float.NEGATIVE_INFINITY;

			float maxSize = Float.NEGATIVE_INFINITY, minSize = Float.POSITIVE_INFINITY;

			// Every drawn y is the negated node y, so the graph's y axis is flipped into SVG's
			// downward y axis.
			for(Node N : space.getNodes())
			{
				xmin = min(xmin, N.x);
				xmax = max(xmax, N.x);
				ymin = min(ymin, -N.y);
				ymax = max(ymax, -N.y);
				maxSize = max(maxSize, N.getSize());
				minSize = min(minSize, N.getSize());
			}

			// The box is widened on each side by the largest node size so that circles at the
			// edges stay inside; it feeds the edge width computed below.
			xmin -= maxSize;
			xmax += maxSize;
			ymin -= maxSize;
			ymax += maxSize;
			
			// These results overwrite the public editable fields. They therefore also apply to
			// later spaces and later exports.
			// The parameters are computed from the distances between nodes, so a space needs two
			// nodes for them; with fewer, the current values are used.
			if(autoComputeParameters && space.getNodesCount() > 1)
			{
				// distance from each node to its closest neighbour
				for(Node N : space.getNodes())
				{
					// Starts at the largest double, so the first other node examined always
					// replaces it.
					N.temp.closestDistance = Double.MAX_VALUE;
					for(Node N2 : space.getNodes())
					{
						if(N2 == N)continue;
						// Centre distance minus half the size difference, clamped below at zero.
						// With centres 10 apart and sizes 4 and 2 this gives 9; with the sizes
						// swapped it gives 11, so the value depends on which node is N.
						double d2 = sqrt((N.x - N2.x)*(N.x - N2.x) + (N.y - N2.y)*(N.y - N2.y)) - .5f * (N.size - N2.size);
						d2 = max(0,d2);
						// The comparison is strict, so among equally close neighbours the first
						// one met in iteration order is kept.
						if(d2 < N.temp.closestDistance)
						{
							N.temp.closest = N2;
							N.temp.closestDistance = d2;
						}
					}	
				}
				
				// the 20% of nodes that are closest to a neighbour drive the spacing parameters
				ArrayList<Node> minClosestNodes = new ArrayList();
				
				// Picks nodes while the count is at most a fifth of the node count. With 10 nodes
				// it stops at 3; with 2 nodes it stops at 1. At least one node is always picked,
				// and for two or more nodes the count never exceeds the node count.
				while(minClosestNodes.size() <= .2f * (float)space.getNodesCount())
				{
					double minDistance = Double.MAX_VALUE;
					Node minNode = null;
					for(Node N : space.getNodes())
					{
						// Each pass is a full scan with a list lookup, so choosing k nodes among n
						// costs about k times n times k steps.
						if(!minClosestNodes.contains(N) && N.temp.closestDistance < minDistance)
						{
							minDistance = N.temp.closestDistance;
							minNode = N;
						}
					}
					minClosestNodes.add(minNode);
				}

				float total = 0;
				for(Node N : minClosestNodes)
				{
					total += N.temp.closestDistance;
				}
				
				
				// Worked example: closest distances 5, 5 and 8 average 6, so addedRadius is 2.4,
				// arrowsAddedRadius 1.92, arrowSize 0.48, miniLabelAddedRadius 0.6 and
				// miniLabelFontSize 0.12.
				addedRadius = 0.4f * (total/(float)minClosestNodes.size());
				System.out.println("Auto compute parameters : addedRadius = " + addedRadius);
				
				arrowsAddedRadius = .8f * addedRadius;
				arrowSize = .2f * addedRadius;
				
				miniLabelAddedRadius = .25f * addedRadius;
				miniLabelFontSize = addedRadius/20;
				miniLabelMaxChar = 20;
				
				// Bounding-box area per node scaled by 1e-4. A 1000 by 500 box holding 50 nodes
				// gives 1.0, so the bidirectional width becomes 4 and the node border 2.
				uniEdgeWidth = 1e-4f * abs((ymax - ymin) * (xmax - xmin)) / (float)space.getNodesCount();
				
				biEdgeWidth = 4 * uniEdgeWidth;
				
				nodeBorderWidth = 2f * uniEdgeWidth;
				
				// The label halo width becomes the smallest node size in the space.
				labelStrokeWidth = minSize;
				
				
			}

			// The viewBox uses entries 0 and 1 as the horizontal span and entries 2 and 3 as the
			// vertical span. Its top is the smaller of the two negated values, matching the
			// negated node y.
			float[] graphLimits = space.getGraphLimits();


			// The declared iso-8859-1 matches the 8859_1 encoding of the file writer below; with a
			// supplied writer the encoding is the caller's.
			stringBuilder.append("<?xml version='1.0' encoding='iso-8859-1' standalone='no'?>\n");
			stringBuilder.append("<!DOCTYPE svg PUBLIC '-//W3C//DTD SVG 1.1//EN' 'http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd'>\n\n");
			stringBuilder.append("<svg id='webatlas_svg' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'"
					
					+ " width='100%' height='100%' viewBox='" + graphLimits[0] 

					+ " " + min(-graphLimits[2], -graphLimits[3])

					+ " " + abs(graphLimits[1] - graphLimits[0])

					+ " " + abs(graphLimits[3] - graphLimits[2])

					+ "'" + ">\n\n");

			String x = Float.toString(-xmin);
			String y = Float.toString(-ymin);

			stringBuilder.append("\t<title>" + mainTitle + "</title>\n" + "\t<g id='espg'>\n");


			if(showEdges)
			{
				if(curvedEdges)
				{
					stringBuilder.append("\t\t<g id='edges'>\n");
					
					for(Edge E : space.getEdges())
					{
						Node Nf = E.getNodeFrom(), Nt = E.getNodeTo();
						
						float xf = Nf.x, yf = -Nf.y;
						float xt = Nt.x, yt = -Nt.y;
						
						// (tx, ty) is the edge vector turned a quarter turn and scaled by 0.2.
						// Both control points are shifted by it, one 20% in from each end. From
						// (0,0) to (10,0) the control points are (2,-2) and (8,-2); the reverse
						// edge gets (8,2) and (2,2), so opposite edges bow to opposite sides.
						float tx = .2f*(yt-yf), ty = -.2f * (xt - xf);
						
						String Xf = Float.toString(xf), Yf = Float.toString(yf);
						String XTf = Float.toString(xf + tx + .2f * (xt - xf)), YTf = Float.toString(yf + ty + .2f * (yt - yf));
						String Xt = Float.toString(xt), Yt = Float.toString(yt);
						String XTt = Float.toString(xt + tx  - .2f * (xt - xf)), YTt = Float.toString(yt + ty - .2f * (yt - yf));
						
						// Curved edges take the source node's colour, with width proportional to
						// the edge cardinal.
						String colE = Nf.getColorHTMLCode();
						

						float widthE = uniEdgeWidth * E.getCardinal();
						
						// The 'e' plus id form is the same edge id form the non-rich hover script
						// looks up.
						stringBuilder.append( "<path id='e" + E.getId() + "' fill='none' stroke='#" + colE + "' stroke-width='" + String.format("%.9f", widthE) + "' d='M" + Xf + "," + Yf + " C" + XTf + "," + YTf + " " + XTt + "," + YTt + " " + Xt + "," + Yt + "' />" );	
					}
					stringBuilder.append("\t\t</g>\n");
				}
				else
				{

				// edges that have a reverse edge are drawn once, as a bidirectional edge
				ArrayList<Edge> edgesDoubles = new ArrayList();
				// Holds, for each pair, the edge that is not drawn, so that its reverse alone
				// draws the shared line.
				ArrayList<Edge> edgesDoubles_untraced = new ArrayList();
				
				// For an edge not yet paired, every out edge of its target leading back to its
				// source is recorded together with it. The first edge of a pair met in iteration
				// order is left untraced and the other is drawn. Once paired, the second edge is
				// skipped here, so a pair is found once. Self loops are never paired.
				for(Edge E : space.getEdges())
				{
					if (!edgesDoubles.contains(E))
					{
						Node Nf = E.getNodeFrom(), Nt = E.getNodeTo();
						if(Nf != Nt)
						{
							for (Edge E2 : Nt.getEdgesOut())
							{
								if (E2.getNodeTo() == Nf)
								{
									edgesDoubles.add(E);
									edgesDoubles.add(E2);
									edgesDoubles_untraced.add(E);
								}
							}
						}
					}
				}

				stringBuilder.append("\t\t<g id='edges'>\n");
				
				for(Edge E : space.getEdges())
				{
					if(!edgesDoubles_untraced.contains(E))
					{
						Node Nf = E.getNodeFrom(), Nt = E.getNodeTo();
						// Self loops produce no line and, below, neither mini labels nor arrows.
						if(Nf != Nt)
						{
							
							float xf = Nf.x, yf = -Nf.y;
							float xt = Nt.x, yt = -Nt.y;
							
							// Enlarged radii of the two end nodes, used to exclude nodes that
							// overlap either end.
							float baseRif = Nf.getSize() + addedRadius;
							float baseRit = Nt.getSize() + addedRadius;
							
							
							String colE = Nf.getColorHTMLCode();
							
							float widthE = uniEdgeWidth * E.getCardinal();

							// A paired edge uses the wider biEdgeWidth. When its two nodes share a
							// colour it keeps the source colour.
							if(edgesDoubles.contains(E))
							{
								if(Nf.r != Nt.r || Nf.g != Nt.g || Nf.b != Nt.b)
								{
									if(!blackBicolorBidirectionnalEdges)
									{
										float r = .5f * (Nf.r + Nt.r);
										float g = .5f * (Nf.g + Nt.g);
										float b = .5f * (Nf.b + Nt.b);

										StringBuilder sb = new StringBuilder(8);


										// Channels are scaled by 255 and rounded, and values under
										// 1 become 0. A channel of 0.5 gives 127.5, which rounds
										// to 128, that is 0x80.
										int R = (255 * r < 1) ? 0 : Math.round(255 * r);
										int G = (255 * g < 1) ? 0 : Math.round(255 * g);
										int B = (255 * b < 1) ? 0 : Math.round(255 * b);

										// The three channels are packed into one 24-bit number,
										// and its hex form is left-padded to six digits, so 0,0,15
										// gives "f" and then "00000f".
										sb.append(Integer.toHexString(R * 256 * 256 + G * 256 + B));

										colE = sb.toString();
										while(colE.length() < 6)colE="0"+colE;
									}
									else
									{
										colE = "000000";
									}
								}
								
								widthE = biEdgeWidth * E.getCardinal();
							}
							
							// nodes whose enlarged circle is crossed by the straight edge y = a * x + b
							ArrayList<Node> thruNodes = new ArrayList();
							
							// The edge line in SVG coordinates is y = a * x + b, with a the slope
							// from source to target.
							double a = (yt - yf) / (xt - xf);
							double b = yf - a * xf;
							
							
							for(Node N : space.getNodes())
							{
								if(N.isVisible())
								{
									float xn = N.x, yn = -N.y;
									float dNNf = (float) sqrt((xn - xf) * (xn - xf) + (yn - yf) * (yn - yf));
									float dNNt = (float) sqrt((xn - xt) * (xn - xt) + (yn - yt) * (yn - yt));
									
									// projection of the node on the edge line
									double d = yn + xn/a;
									
									double xp = (d - b)/(a + 1/a);
									double yp = a * xp + b;
									
									// Only nodes whose foot point falls strictly between the two
									// end x values are considered, so a node beyond either end is
									// never cut around.
									if(min(xf,xt) < xp && max(xf,xt) > xp)
									{
										
										// The distance from the node centre to the edge line; a
										// value under the node's enlarged radius means the line
										// enters that circle.
										float ecart = (float) sqrt((xp-xn)*(xp-xn) + (yp-yn)*(yp-yn));
										
										float ri = N.getSize() + addedRadius;
										

										// A node is skipped when its enlarged circle reaches
										// either end node's enlarged circle, so the edge is never
										// cut right next to its own ends.
										if ( dNNf>( baseRif + ri )  &&  dNNt>( baseRit + ri ) )
										{

											if( ecart < ri )
											{
												thruNodes.add(N);
											}
										}
									}
								}
							}
							
							// Both classes are reset through static calls, before this edge's
							// Linkpath is built and before any Intersection is created for it.
							Linkpath.reset();
							Intersection.reset();
							
							Linkpath LP = new Linkpath(E);
							
							// intersections of the edge line with each crossed circle
							for (Node N : thruNodes)
							{
								float xn = N.x,yn = -N.y;
								float ri = N.getSize() + addedRadius;
								
								// Putting y = a*x + b into (x - xn)^2 + (y - yn)^2 = ri^2 gives
								// A*x^2 + B*x + C = 0 with these coefficients.
								double A = 1 + a * a;
								double B = 2 * (a * (b - yn) - xn);
								double C = xn * xn + (b - yn) * (b - yn) - ri * ri;
								
								double Delta = B * B - 4 * A * C;
								
								// Only a positive discriminant yields two crossing points; a line
								// that merely touches the circle leaves no gap.
								if (Delta > 0)
								{
									float P1x = (float)((-B - sqrt(Delta)) / (2 * A));
									float P1y = (float)(a * P1x + b);
									float P2x = (float)((-B + sqrt(Delta)) / (2 * A));
									float P2y = (float)(a * P2x + b);
									
									// Both points must lie strictly inside the edge's x range. A
									// circle that is only partly crossed adds no intersections and
									// therefore no gap.
									if( (P1x>min(xf,xt) && P1x<max(xf,xt)) && ((P2x>min(xf,xt) && P2x<max(xf,xt))) )
									{
										// The intersections are not kept here; they are created
										// with their edge and node, and LP is then walked through
										// them below.
										new Intersection(P1x, P1y, E, N);
										new Intersection(P2x, P2y, E, N);
									}
									
									
								}
							}
							
							// Stroke width and colour are set on the group, so every line from
							// traceLine inherits them.
							String linkSVG = "<g  stroke-width='" + String.format("%.9f", widthE) + "' stroke='#" + colE + "' fill='none'>";
							
							double startLine_x = Nf.x;
							double startLine_y = -Nf.y;
							Intersection currentIntersection = null;
							boolean tracing = true;
							
							// draw the edge as segments, leaving gaps where it crosses other nodes
							while(!LP.done())
							{
								// A segment runs from the current start to the next intersection,
								// and tracing then stops. It resumes from a later intersection
								// once LP reports isBackToTracing, which leaves a gap over each
								// crossed node.
								currentIntersection = LP.getNextIntersection(currentIntersection);
								
								if(tracing)
								{
									linkSVG += traceLine(startLine_x, startLine_y, currentIntersection.getX(), currentIntersection.getY());
									tracing = false;
								}
								else if(LP.isBackToTracing())
								{
									
									startLine_x = currentIntersection.getX();
									startLine_y = currentIntersection.getY();
									
									
									tracing = true;
								}
							}
							
							// The last segment always ends at the target node's centre, starting
							// from the latest resume point.
							linkSVG += traceLine(startLine_x, startLine_y, Nt.x, -Nt.y);
							
							linkSVG += "</g>";
							stringBuilder.append(linkSVG);
							
						}
					}
				}
				
				stringBuilder.append("\t\t</g>\n");
				
				// Uses the same pairing as the lines, so each pair gets labels only along its
				// drawn edge.
				if(showMiniEdgeLabels)
				{
					stringBuilder.append("\t\t<g id='miniLabels_onEdges'>\n");
						for(Edge E : space.getEdges())
						{
							if (!edgesDoubles_untraced.contains(E))
							{
								Node Nf = E.getNodeFrom(), Nt = E.getNodeTo();
								if (Nf != Nt)
								{
									float xf = Nf.x, yf = -Nf.y;
									float xt = Nt.x, yt = -Nt.y;

									double angle = Math.atan2(yt - yf, xt - xf);

									double labelOnFromX = xf + (Nf.getSize() + miniLabelAddedRadius)* cos(angle);
									double labelOnFromY = yf + (Nf.getSize() + miniLabelAddedRadius)* sin(angle);
									String labelOnFrom = Nt.getLabel();
									// With the default maximum of 20, a long label keeps its first
									// 17 characters followed by "...".
									if(labelOnFrom.length() > miniLabelMaxChar)labelOnFrom = labelOnFrom.substring(0, miniLabelMaxChar - 3) + "...";
									
									double labelOnToX = xt - (Nt.getSize() + miniLabelAddedRadius)* cos(angle);
									double labelOnToY = yt - (Nt.getSize() + miniLabelAddedRadius)* sin(angle);
									String labelOnTo = Nf.getLabel();
									if(labelOnTo.length() > miniLabelMaxChar)labelOnTo = labelOnTo.substring(0, miniLabelMaxChar - 3) + "...";

									String justifyOnFrom = "";
									String justifyOnTo = "text-anchor='end' ";

									// atan2 gives angles in (-pi, pi]. The remainder keeps the
									// sign and the loop lifts the value into (0, 2pi], so -pi/4
									// becomes 7pi/4.
									double dispAngle = angle % (2*PI);
									while(dispAngle <= 0)dispAngle += 2*PI;

									// keep the text upright: flip it when it would be drawn upside down
									if(dispAngle > (PI/2) && dispAngle < 3*PI/2)
									{
										// An edge pointing left, at angle pi, is turned to 0, and
										// the anchors swap. The text stays upright, and each label
										// still ends at its anchor point near its own node.
										dispAngle -= PI;
										justifyOnFrom = "text-anchor='end' ";
										justifyOnTo = "";																
									}

									stringBuilder.append("\n<g transform='translate(" + labelOnFromX + "," + labelOnFromY + ")'>");
									stringBuilder.append("\n<g transform='rotate(" + toDegrees(dispAngle) + ")'>");
									// Mini labels are grey, in a fixed font family, and escaped
									// because node labels may contain markup characters.
									stringBuilder.append("<text x='0' y='0' fill='#666' font-family='Myriad-Roman' font-size='" + miniLabelFontSize + "' " + justifyOnFrom + ">" + escapeXml(labelOnFrom) + "</text>");
									stringBuilder.append("</g>");
									stringBuilder.append("</g>");
									
									stringBuilder.append("\n<g transform='translate(" + labelOnToX + "," + labelOnToY + ")'>");
									stringBuilder.append("\n<g transform='rotate(" + toDegrees(dispAngle) + ")'>");
									stringBuilder.append("<text x='0' y='0' fill='#666' font-family='Myriad-Roman' font-size='" + miniLabelFontSize + "' " + justifyOnTo + ">" + escapeXml(labelOnTo) + "</text>");
									stringBuilder.append("</g>");
									stringBuilder.append("</g>");
									
								}
							}
						}
						stringBuilder.append("\t\t</g>\n");
					}
				// Arrows are written for every non-loop edge, both edges of each pair included.
				stringBuilder.append("\t\t<g id='arrows'>\n");
				
					for(Edge E : space.getEdges())
					{
						Node Nf = E.getNodeFrom(), Nt = E.getNodeTo();
						if (Nf != Nt)
						{
							float xf = Nf.x, yf = -Nf.y;
							float xt = Nt.x, yt = -Nt.y;
							
							String colE = Nf.getColorHTMLCode();
							
							// Unpaired edges get the averaged colour of their two nodes, or black
							// when the black option is set; paired edges keep the source colour.
							if(!edgesDoubles.contains(E))
							{
								if(blackBicolorBidirectionnalEdges)
								{
									colE = "000000";
								}
								else
								{
									float r = .5f * (Nf.r + Nt.r);
									float g = .5f * (Nf.g + Nt.g);
									float b = .5f * (Nf.b + Nt.b);

									StringBuilder sb = new StringBuilder(8);

									// Each channel becomes its own hex text, so a channel value of
									// 200 gives "c8".
									sb.append((255 * r < 1) ? "00" : Integer.toHexString(Math.round(255 * r)));
									sb.append((255 * g < 1) ? "00" : Integer.toHexString(Math.round(255 * g)));
									sb.append((255 * b < 1) ? "00" : Integer.toHexString(Math.round(255 * b)));
									
									
									colE = sb.toString();
								}
							}

								// Both heads get the same rotation along the source-to-target
								// direction, one just outside each end node.
								double angle = atan2(yt - yf, xt - xf);

								double niX = xf + (Nf.getSize() + arrowsAddedRadius) * cos(angle);
								double niY = yf + (Nf.getSize() + arrowsAddedRadius) * sin(angle);
								double orX = xt - (Nt.getSize() + arrowsAddedRadius) * cos(angle);
								double orY = yt - (Nt.getSize() + arrowsAddedRadius) * sin(angle);

								
								stringBuilder.append("\n<g transform='translate(" + niX + "," + niY + ")'>");
								stringBuilder.append("\n<g transform='rotate(" + toDegrees(angle) + ")'>");
								// A right triangle with its right angle at the anchor. With
								// arrowSize 2 the points are (0,0), (2,0) and (0,1), turned by the
								// edge angle.
								stringBuilder.append("<polyline points='0,0 " + arrowSize + ",0 0," + arrowSize*.5f + "' stroke='none' fill='#" + colE +"'/></g></g>");


								stringBuilder.append("\n<g transform='translate(" + orX + "," + orY + ")'>");
								stringBuilder.append("\n<g transform='rotate(" + toDegrees(angle) + ")'>");
								stringBuilder.append("<polyline points='0,0 " + arrowSize + ",0 0," + arrowSize*.5f + "' stroke='none' fill='#" + colE +"'/></g></g>");
						}
					}
				
				stringBuilder.append("\t\t</g>\n");
				}
			}
			
			if(showNodes)
			{
				stringBuilder.append("\t\t<g id='Nodes'>\n");
				for(Node N : space.getNodes())
					{
						if(!N.isVisible())continue;
						String transX = Float.toString(N.x);
						String transY = Float.toString(-N.y);
						
						String radius = Float.toString(N.getSize());

						String C = N.getColorHTMLCode();
						String strokeC = N.getDarkerHTMLCode();

						String svgNode = null;
						// A node with a 3D object is drawn by that object's own SVG in its colour.
						// It then gets no circle, id or border.
						if(N.getNodeContext() != null && N.getNodeContext().getObject3d() != null)
						{
							svgNode = N.getNodeContext().getObject3d().toSVG(C);
						}

						if(svgNode != null)
						{
							stringBuilder.append("\t\t\t<g transform='translate(" + transX + "," + transY + ")'>\n");
							stringBuilder.append(svgNode);
						}
						else
						{
							stringBuilder.append("\t\t\t<g transform='translate(" + transX + "," + transY + ")'>\n");
							// The rich renderer uses the node size itself as the radius, with
							// nodeBorderWidth as the stroke.
							stringBuilder.append("\t\t\t\t<circle id='n" + N.getId() + "' cx='0' cy='0' r='"+radius+"' fill='#" + C + "' stroke='#" + strokeC + "' stroke-width='"+ String.format("%.9f",nodeBorderWidth) +"'>");
							
							stringBuilder.append("</circle>\n");
						}
						stringBuilder.append("\t\t\t</g>\n\n");
					}
				stringBuilder.append("\t\t</g>\n");
			}

			if(showLabels)
			{
				// Label colour mode and fallback font come from the application's current
				// workspace, not from the exported spaces.
				Workspace workspace = Application.instance.getWorkspaceController().getCurrentWorkspace();
				TextConfigViewModel textConfigViewProperties = workspace.getTextConfigViewModel();
				boolean proportionnal = (textConfigViewProperties.getDisplayMode() == TextConfigViewModel.TextInfoDisplayMode.PROPORTIONAL);
				// When true, every label gets the single configured colour, rendered below as six
				// hex digits.
				boolean colored = (textConfigViewProperties.getColorMode() == TextConfigViewModel.TextInfoColorMode.ONE_COLOURED);
				
				Color fontcolorC = textConfigViewProperties.getColor();
				StringBuilder sb = new StringBuilder(8);
				int R = fontcolorC.getRed();
				int G = fontcolorC.getGreen();
				int B = fontcolorC.getBlue();
				// Packs the colour into 24 bits and left-pads it, so black gives "0" and then
				// "000000".
				String fontcolor = Integer.toHexString(R * 256 * 256 + G * 256 + B);
				while(fontcolor.length() < 6)fontcolor="0"+fontcolor;
				
				float fBaseSize;
				
				// fontSet, when given, replaces the workspace font size as the base for every
				// label size.
				if(fontSet != null)
				{
					fBaseSize = fontSet.getSize();
				}
				else 
				{
					fBaseSize = textConfigViewProperties.getFont().getSize();
				}
				

				// The white copies are written before the coloured labels, so they are drawn
				// beneath them and form an outline around each label.
				if(showWhiteBorderedLabels)
				{
					stringBuilder.append("\t\t<g id ='white_borders'>\n");
					for(Node N : space.getNodes())
					{
						if(N.isLabelVisible())
						{
							String label = N.text;
							// Font size scales with node size. A node of size 30 with a base size
							// of 12 gets about 12, and y is lowered by half of that.
							float fsizef = N.size * 0.033333f * fBaseSize;

							String fsize = Float.toString(fsizef);
							String ty = Float.toString(-N.y + .5f * fsizef);
							String tx = Float.toString(N.x);
							String C = "FFFFFF";



							String fontFamily;

							if(fontSet != null)
							{
								fontFamily = fontSet.getFontName();
							}
							else 
							{
								fontFamily = textConfigViewProperties.getFont().getFontName();
							}

							// & is replaced first so that the entities added for < and > are not
							// escaped again. None of these patterns contains a regex
							// metacharacter.
							label = label.replaceAll("&", "&amp;");
							label = label.replaceAll("<", "&lt;");
							label = label.replaceAll(">", "&gt;");
							label = label.replaceAll(" d!", "d'");
							label = label.replaceAll(" l!", "l'");

							stringBuilder.append("\t\t\t<text style='text-anchor:middle' x='" + tx + "' y='" + ty + "' " + "fill='#" + C + "' font-family='" + fontFamily + "' font-size='"+fsize+"' stroke='#FFFFFF' stroke-width='"+String.format("%.9f",labelStrokeWidth)+"'>" + label + "</text>\n");

							}
					}
					stringBuilder.append("\t\t</g>\n");
					}
				
				stringBuilder.append("\t\t<g id ='labels'>\n");
				for(Node N : space.getNodes())
				{
					if(N.isLabelVisible())
					{
						String label = N.text;
						float fsizef = N.size * 0.033333f * fBaseSize;

						String fsize = Float.toString(fsizef);
						String ty = Float.toString(-N.y + .5f * fsizef);
						String tx = Float.toString(N.x);
						// The single configured colour wins over darkerLabels, which chooses
						// between each node's darker and normal colour.
						String C = (colored ? fontcolor : (darkerLabels ? N.getDarkerHTMLCode() : N.getColorHTMLCode()));



						String fontFamily;

						if(fontSet != null)
						{
							fontFamily = fontSet.getFontName();
						}
						else 
						{
							fontFamily = textConfigViewProperties.getFont().getFontName();
						}

						label = label.replaceAll("&", "&amp;");
						label = label.replaceAll("<", "&lt;");
						label = label.replaceAll(">", "&gt;");
						label = label.replaceAll(" d!", "d'");
						label = label.replaceAll(" l!", "l'");

						stringBuilder.append("\t\t\t<text style='text-anchor:middle' x='" + tx + "' y='" + ty + "' " + "fill='#" + C + "' font-family='" + fontFamily + "' font-size='"+fsize+"'>" + label + "</text>\n");

					}
				}
				
				stringBuilder.append("\t\t</g>\n");
			}
			stringBuilder.append("\t</g>\n");

			stringBuilder.append("</svg>\n");

			try
			{
				Writer writer = outputWriter;
				if(outputWriter == null)
				{
					// A file gets iso-8859-1 to match the declaration; characters outside that set
					// are replaced by the encoder.
					writer = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "8859_1");
				}
				writer.write(stringBuilder.toString());
				writer.flush();
				// The writer is closed even when it was supplied by the caller.
				writer.close();
			} catch(IOException e)
			{
				// The failure is only printed, and the space still counts as done in the progress
				// task.
				System.err.println("Erreur dans l'écriture d'un fichier " + e.getMessage());
			}

			ProgressManager.incTaskProgress(progressTask);
			System.out.println("Export terminé");
		}
		}
		else
		{
			// Same leaf selection and path derivation as the rich branch.
			List<Space> spaces = Space.getSpacesLeaf(this.spaces);

			ProgressManager.setTaskMax(progressTask, spaces.size());
			ProgressManager.startTask(progressTask);

			boolean directory = false;
			if(file != null && file.isDirectory())
			{
				directory = true;
			}
			File folder = file;

			for(Space space : spaces)
			{
				ProgressManager.setTaskNote(progressTask, "Export SVG " + space.getName());

				if(file != null)
				{
					if(directory)
					{
						file = new File(folder.getAbsolutePath() + File.separatorChar
								+ space.getName() + ".svg");
					}
					else if(!file.getAbsolutePath().endsWith(".svg"))
					{
						file = new File(file.getAbsolutePath() + ".svg");
					}
				}

				StringBuilder stringBuilder = new StringBuilder();


				// fontSize and defaultRadius drive the label size and the fixed circle radius
				// below.
				float sizeRatio = 50, fontSize = .4f, defaultRadius = .5f, xScreen = 1024,
						yScreen = 768;

				float xmin = Float.MAX_VALUE, xmax = Float.NEGATIVE_INFINITY;
				float ymin = Float.MAX_VALUE, ymax = Float.NEGATIVE_INFINITY;

				float maxSize = Float.NEGATIVE_INFINITY;

				for(Node N : space.getNodes())
				{
					xmin = min(xmin, N.x);
					xmax = max(xmax, N.x);
					ymin = min(ymin, -N.y);
					ymax = max(ymax, -N.y);
					maxSize = max(maxSize, N.getSize());
				}

				// Margin of the bounding box: the fixed radius when sizes are constant, otherwise
				// the largest node size.
				float nodeRadius;
				if(nodeSizeConstant)
				{
					nodeRadius = defaultRadius;
				}
				else
				{
					nodeRadius = maxSize;
				}

				xmin -= nodeRadius;
				xmax += nodeRadius;
				ymin -= nodeRadius;
				ymax += nodeRadius;

				min(xScreen / (xmax - xmin), yScreen / (ymax - ymin));

				// The viewBox starts at 0,0, and the main group below is translated by -xmin and
				// -ymin, moving the padded box's corner to the origin; with xmin at -5 the content
				// shifts 5 right.
				float viewBoxWidth = abs(xmin - xmax), viewBoxHeight = abs(ymin - ymax);

				stringBuilder.append("<?xml version='1.0' encoding='iso-8859-1' standalone='no'?>\n");
				stringBuilder.append("<!DOCTYPE svg PUBLIC '-//W3C//DTD SVG 1.1//EN' 'http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd'>\n\n");
				stringBuilder.append("<svg id='webatlas_svg' "
						+ "width='100%' height='100%'"
						+ " viewBox='0 0 "
						+ viewBoxWidth
						+ " "
						+ viewBoxHeight
						+ "'"
						+ " xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'"
						+ " ");
				// Init is attached only in the scripted exports whose script defines it, the ones
				// with tooltips on shown nodes. It looks up the tooltip elements and hides the
				// 'labels' group.
				if(svgExportType != SVGExportType.STATIC && tooltip && showNodes)
				{
					stringBuilder.append("onload='Init(evt)'");
				}
				stringBuilder.append(" >\n\n");

				String x = Float.toString(-xmin);
				String y = Float.toString(-ymin);
				stringBuilder.append("\t<title>" + mainTitle + "</title>\n" + "\t<g transform='translate(" + x
						+ ", " + y + ")' id='espg'>\n");
				
				// The CDATA section is opened and closed under the same condition, so the script
				// element is always balanced.
				if(svgExportType != SVGExportType.STATIC)
				{
					if(tooltip || colorEdges)
					{
						stringBuilder.append("<script type='text/ecmascript'><![CDATA[\n");
					}
					// Mouse listeners are attached only inside SvgNewSize, which the HTML
					// companion page calls after loading. Without such a caller the hover
					// behaviour stays inactive.
					if(tooltip && showNodes)
					{
						// GetTrueCoords maps client coordinates to viewBox units and allows for
						// letterboxing. For a 100 by 50 viewBox in an 800 by 600 area: graphratio
						// 2 exceeds viewratio 1.33, so graphH is 400, both scales are 8 and
						// rajoutH is 100. A click at (400,300) then maps to (50,25).
						stringBuilder.append("var SVGDocument = null;\n" +
						"var SVGRoot = null;\n" +
						"var SVGViewBox = null;\n" +
						"var svgns = 'http://www.w3.org/2000/svg';\n" +
						"var xlinkns = 'http://www.w3.org/1999/xlink';\n" +
						"var toolTip = null;\n" +
						"var TirueCoords = null;\n" +
						"var tipBox = null;\n" +
						"var tipText = null;\n" +
						"var tipTitle = null;\n" +
						"var tipDesc = null;\n" +
						"var lastElement = null;\n" +
						"var titleText = '';\n" +
						"var titleDesc = '';\n" +
						"var SVGRealWidth = 0;\n" +
						"var SVGRealHeight = 0;\n" +
						"var scaleW = null;\n" +
						"var scaleH = null;\n" +
						"var tooltip = " + tooltip + ";\n" +
						"var colorEdges = " + (colorEdges && showEdges) + ";\n" +
						
						"var lastTarget = null;\n" +
						
						"function SvgNewSize(width, height)" +
								"{" +
								"\tSVGRealWidth = width;\n" +
								"\tSVGRealHeight = height;\n" +
								"\tSVGRoot.addEventListener('mousemove', MouseMove, false);\n" +
								"\tSVGRoot.addEventListener('mouseout', HideTooltip, false);\n" + 
								"};" +
								
						"function MouseMove(evt)\n" +
						"{\n" +
						"\tif(colorEdges)\n" +
						"\t\tDecolorEdges(evt);\n" +
						"\tif(evt.target==SVGRoot || evt.target.nodeName!='circle')\n" +
						"\t{\n" +
						"\t\tlastTarget=null;\n" +
						"\t\treturn;\n" +
						"\t}\n" +
						
						"\tif(tooltip)\n" +
						"\t\tShowTooltip(evt);\n" +
						
						"\n" +
						"\tif(colorEdges)\n" +
						"\t\tColorEdges(evt);\n" +
						
						"\tlastTarget=evt.target;\n" +
						
						"}\n" +
						"\n" +
						"function Init(evt)\n" +
						"{\n" +
						"SVGDocument = evt.target.ownerDocument;\n" +
						"SVGRoot = SVGDocument.documentElement;\n" +
						"TrueCoords = SVGRoot.createSVGPoint();\n" +
						"toolTip = SVGDocument.getElementById('ToolTip');\n" +
						"tipBox = SVGDocument.getElementById('tipbox');\n" +
						"tipText = SVGDocument.getElementById('tipText');\n" +
						"tipTitle = SVGDocument.getElementById('tipTitle');\n" +
						"tipDesc = SVGDocument.getElementById('tipDesc');\n" +
						"//window.status = (TrueCoords);\n" +
						"if(SVGDocument.getElementById('labels'))\n" +
						"\tSVGDocument.getElementById('labels').setAttributeNS(null, 'visibility', 'hidden');\n" +
						"};\n" +
						
						"function GetTrueCoords(evt)\n" +
						"{\n" +
						"var viewbox = new String(SVGRoot.getAttribute('viewBox'));\n" +
						"var viewboxes = viewbox.split(' ');\n" +
						"var VBwidth = viewboxes[2];\n" +
						"var VBheight = viewboxes[3];\n" +
						
						"scaleW = SVGRealWidth/VBwidth;\n" +
						"scaleH = SVGRealHeight/VBheight;\n" +
						
						"var graphratio=VBwidth/VBheight;\n" +
						"var viewratio = SVGRealWidth/SVGRealHeight;\n" +
						"var graphW = 0;\n" +
						"var graphH = 0;\n" +
						"var rajoutW=0;\n" +
						"var rajoutH=0;\n" +
						"if(graphratio < viewratio)" +
								"{\n" +
								"\tgraphW = (SVGRealHeight*graphratio);\n" +
								"\tscaleW = graphW/VBwidth;\n" +
								"\trajoutW = (SVGRealWidth - graphW)/2;\n" +
								"} else {\n" +
								"\tgraphH = (SVGRealWidth*(1/graphratio));\n" +
								"\tscaleH = graphH/VBheight;\n" +
								"\trajoutH = (SVGRealHeight - graphH)/2;\n" +
								"}\n" +
								
						"TrueCoords.x = (evt.clientX)/scaleW - rajoutW/scaleW;\n" +
						"TrueCoords.y = (evt.clientY)/scaleH - rajoutH/scaleH;\n" +
								
														
						"};\n" +
						
						
						"function HideTooltip( evt )\n" +
						"{\n" +
						"toolTip.setAttributeNS(null, 'visibility', 'hidden');\n" +
						"};\n" +
						"function ShowTooltip( evt )\n" +
						"{\n" +
						
						"GetTrueCoords( evt );\n" +
						
						
						
						"var tipScaleW = 1/scaleW;\n" +
						"var tipScaleH = 1/scaleH;\n" +
						"var textWidth = 0;\n" +
						"var tspanWidth = 0;\n" +
						"var boxHeight = 20;\n" +
						
						
						"tipBox.setAttributeNS(null, 'transform', 'scale(' + tipScaleW + ',' + tipScaleW + ')' );\n" +
						"tipText.setAttributeNS(null, 'transform', 'scale(' + tipScaleW + ',' + tipScaleW + ')' );\n" +
								
								
						"var titleValue = '';\n" +
						"var descValue = '';\n" +
				
						"var targetElement = evt.target;\n" +
						"if ( lastElement != targetElement )\n" +
						"{\n" +
						"var targetTitle = targetElement.getElementsByTagName('title').item(0);\n" +
						"if ( targetTitle )\n" +
						"{\n" +
						"// if there is a 'title' element, use its contents for the tooltip title\n" +
						"titleValue = targetTitle.firstChild.nodeValue;\n" +
						"}\n" +
						"var targetDesc = targetElement.getElementsByTagName('desc').item(0);\n" +
						"if ( targetDesc )\n" +
						"{\n" +
						"// if there is a 'desc' element, use its contents for the tooltip desc\n" +
						"descValue = targetDesc.firstChild.nodeValue;\n" +
						"if ( '' == titleValue )\n" +
						"{\n" +
						"// if there is no 'title' element, use the contents of the 'desc' element for the tooltip title instead\n" +
						"titleValue = descValue;\n" +
						"descValue = '';\n" +
						"}\n" +
						"}\n" +
						"// if there is still no 'title' element, use the contents of the 'id' attribute for the tooltip title\n" +
						"if ( '' == titleValue)\n" +
						"{\n" +
						"titleValue = targetElement.getAttributeNS(null, 'id');\n" +
						"}\n" +
						"// selectively assign the tooltip title and desc the proper values,\n" +
						"//   and hide those which don't have text values\n" +
						"//\n" +
						"var titleDisplay = 'none';\n" +
						"if ( '' != titleValue )\n" +
						"{\n" +
						"tipTitle.firstChild.nodeValue = titleValue;\n" +
						"titleDisplay = 'inline';\n" +
						"}\n" +
						"tipTitle.setAttributeNS(null, 'display', titleDisplay );\n" +
						"var descDisplay = 'none';\n" +
						"if ( '' != descValue )\n" +
						"{\n" +
						"tipDesc.firstChild.nodeValue = descValue;\n" +
						"descDisplay = 'inline';\n" +
						"}\n" +
						"tipDesc.setAttributeNS(null, 'display', descDisplay );\n" +
						"}\n" +
						"// if there are tooltip contents to be displayed, adjust the size and position of the box\n" +
						"if ( '' != titleValue )\n" +
						"{\n" +
						"var xPos = TrueCoords.x + 17/scaleW;\n" +
						
						"var yPos = TrueCoords.y - 7/scaleH;\n" +
						
						"//return rectangle around text as SVGRect object\n" +
						"var outline = tipText.getBBox();\n" +
						"tipBox.setAttributeNS(null, 'width', Number(outline.width) + 10);\n" +
						"tipBox.setAttributeNS(null, 'height', Number(outline.height) + 10);\n" +
						"// update position\n" +
						"toolTip.setAttributeNS(null, 'transform', 'translate(' + xPos + ',' + yPos + ')');\n" +
						"toolTip.setAttributeNS(null, 'visibility', 'visible');\n" +
						"}\n" +
						"};\n"); 
					}
					
					// Builds a table from each circle id to the ids of its edges. On hover,
					// ColorEdges multiplies those edges' stroke widths by ten and records them,
					// and DecolorEdges divides them back when the target changes.
					if(colorEdges && showEdges)
					{
						// per node, the ids of its edges, highlighted on hover
						stringBuilder.append("\nvar coloriage=new Array;\n" +
						"var tab = new Array;\n");
							
						for(Node n : space.getNodes())
						{
							stringBuilder.append("tab['n" + n.getId() + "'] = new Array(");
							for(Edge E : n.getEdges())
							{
								stringBuilder.append("'e" + E.getId() + "',");
							}
									
							// Drops the trailing comma only when there was at least one edge, so
							// an isolated node gets an empty array.
							if(n.getEdges().size() > 0)stringBuilder.deleteCharAt(stringBuilder.length() - 1);
							stringBuilder.append(");\n");
						}
						stringBuilder.append("\n" +
						"function ColorEdges(evt)\n" +
						"{\n" +
						"\tif(evt.target!=lastTarget && evt.target.nodeName=='circle')\n" +
						"\t{\n" +
						"\t\tvar ee = tab[evt.target.id];\n" +
						"\t\tfor(var i=0;i<ee.length;i++)\n" +
						"\t\t{\n" +
						"\t\t\tvar sw = SVGDocument.getElementById(ee[i]).getAttribute('stroke-width')*10;\n" +
						"\t\t\tSVGDocument.getElementById(ee[i]).setAttribute('stroke-width',sw);\n" +
						"\t\t\tcoloriage.push(ee[i]);\n" +
						"\t\t}\n" +
						"\t}\n" +
						"};\n");
						
						// The recorded edges are popped from the end until none is left, so each
						// widened edge is narrowed exactly once.
						stringBuilder.append("\n" +
						"function DecolorEdges(evt)\n" +
						"{\n" +
						"if(evt.target!=lastTarget)\n" +
						"{\n" +
						"\tfor(var i=coloriage.length-1;i>=0;i--)" +
						"\t{\n" +
						"\t\tvar sw = SVGDocument.getElementById(coloriage[i]).getAttribute('stroke-width')/10;\n" +
						"\t\tSVGDocument.getElementById(coloriage[i]).setAttribute('stroke-width',sw);\n" +
						"\t\tcoloriage.pop();\n" +
						"\t}\n" +
						"}\n" +
						"};\n");
					}
					
					if(tooltip || colorEdges)
					{
						stringBuilder.append("]]></script>\n");
					}
				}
				
				if(showEdges)
				{
					stringBuilder.append("\t\t<g>\n");
					for(Edge E : space.getEdges())
					{
						Node Nf = E.getNodeFrom(), Nt = E.getNodeTo();
						float xf = Nf.x, yf = -Nf.y, xt = Nt.x, yt = -Nt.y;
						// Same quarter-turn control points as the rich curved edges, so reverse
						// edges bow apart. Width is a fixed 0.02 per unit of cardinal.
						float tx = .2f*(yt-yf), ty = -.2f * (xt - xf);
						String Xf = Float.toString(xf), Yf = Float.toString(yf);
						String XTf = Float.toString(xf + tx + .2f * (xt - xf)), YTf = Float.toString(yf
								+ ty + .2f * (yt - yf));
						String Xt = Float.toString(xt);
						String Yt = Float.toString(yt);
						String XTt = Float.toString(xt + tx  - .2f * (xt - xf));
						String YTt = Float.toString(yt + ty - .2f * (yt - yf));

						String C = Nf.getLighterColorHTMLCode();
						float cardinal = E.getCardinal();
						stringBuilder.append( "<path id='e"+E.getId()+"' "
								+ "fill='none' "
								+ "stroke='#" + C + "' "
								+ "stroke-width='" + String.format("%.9f", .02f * cardinal)
								+ "' "
								+ "d='M" + Xf + "," + Yf + " C" + XTf + "," + YTf + " " + XTt + "," + YTt + " " + Xt + "," + Yt + "' />" );
					}
					stringBuilder.append("\t\t</g>\n");
				}
				
				if(showNodes)
				{
					stringBuilder.append("\t\t<g>\n");
					for(Node N : space.getNodes())
					{
						if(!N.isVisible())continue;
						String transX = Float.toString(N.x);
						String transY = Float.toString(-N.y);

						String radius = Float.toString(defaultRadius);
						// Variable sizes use half the node size as the radius, unlike the rich
						// renderer, which uses the full size.
						if(!nodeSizeConstant)radius = Float.toString(N.getSize() / 2);

						String C = N.getLighterColorHTMLCode();

						String scale = "";

						String svgNode = null;
						if(N.getNodeContext() != null && N.getNodeContext().getObject3d() != null)
						{
							svgNode = N.getNodeContext().getObject3d().toSVG(C);
						}

						stringBuilder.append("\t\t\t<g transform='translate(" + transX + "," + transY + ")" + scale + "'>\n");
						if(svgExportType == SVGExportType.HTML)
						{
							// String.valueOf turns a missing importId into the text "null", so the
							// link then points to null.html.
							stringBuilder.append("\t\t\t<a xlink:href='" + escapeXml(String.valueOf(N.getAttributes().getAttributeValue("importId"))) + ".html' target='"+externalLinkTarget+"'>\n");
						}

						if(svgNode != null)
						{
							stringBuilder.append(svgNode);
						}
						else
						{
							stringBuilder.append("\t\t\t\t<circle id='n" + N.getId() + "' cx='0' cy='0' r='"
									+ radius + "' fill='#" + C + "'>");
							if(tooltip)
							{
								// ShowTooltip reads the first title element of the hovered circle
								// as the tooltip heading.
								stringBuilder.append("<title>"+escapeXml(String.valueOf(N.text))+"</title>");
							}
							stringBuilder.append("</circle>\n");
						}
						if(svgExportType == SVGExportType.HTML)
						{
							stringBuilder.append("\t\t\t</a>\n");
						}
						stringBuilder.append("\t\t\t</g>\n\n");
					}
					stringBuilder.append("\t\t</g>\n");
				}

				if(showLabels)
				{
					stringBuilder.append("\t\t<g id ='labels'>\n");
					for(Node N : space.getNodes())
					{
						String label = N.text.toLowerCase();
						float fsizef = fontSize;
						// The clamp to 0.2 applies only to the fixed size; with variable sizes the
						// label is fontSize times the node size, unclamped.
						fsizef = max(.2f, fsizef);
						if(!nodeSizeConstant)fsizef = fontSize * N.getSize();
						String fsize = Float.toString(fsizef);
						String ty = Float.toString(-N.y);
						// Moves x left by half an estimated width of 0.4 font sizes per character.
						// "paris" at size 0.4 shifts by 0.4, and this also happens with centred
						// anchoring.
						String tx = Float.toString(N.x - .4f * fsizef * label.length() / 2);

						label = label.replaceAll("&", "&amp;");
						label = label.replaceAll("<", "&lt;");
						label = label.replaceAll(">", "&gt;");

						label = label.replaceAll(" d!", "d'");
						label = label.replaceAll(" l!", "l'");
						// Runs after the d! and l! replacements, so only the remaining exclamation
						// marks become hyphens.
						label = label.replaceAll("!", "-");

						if(svgExportType == SVGExportType.STATIC)
						{
							stringBuilder.append("\t\t\t<text x='" + tx + "' y='" + ty + "' "
									+ "fill='#000' "
									+ "font-family='Myriad-Roman' "
									+ "font-size='" + fsize + "'>" + label
									+ "</text>\n");
						}
						else
						{
							stringBuilder.append("\t\t\t<text style='text-anchor:middle' x='" + tx + "' y='" + ty + "' "
									+ "fill='#000' "
									+ "font-family='Myriad-Roman' "
									+ "font-size='" + fsize + "'>" + label
									+ "</text>\n");
						}
					}
					stringBuilder.append("\t\t</g>\n");
				}

				stringBuilder.append("\t</g>\n");

				if(tooltip)
				{
				// Placed after the main group so it is drawn on top. pointer-events none keeps it
				// from becoming the mouse target, and its ids match the lookups in Init.
				stringBuilder.append("\t<g id='ToolTip' opacity='0.8' visibility='hidden' pointer-events='none'>\n"
				+"\t\t<rect id='tipbox' x='0' y='5' width='88' height='20' rx='2' ry='2' fill='white' stroke='black'/>\n"
				+"\t\t<text id='tipText' x='5' y='20' font-family='Arial' font-size='12'>\n"
				+"\t\t\t<tspan id='tipTitle' x='5' font-weight='bold'><![CDATA[]]></tspan>\n"
				+"\t\t\t<tspan id='tipDesc' x='5' dy='15' fill='blue'><![CDATA[]]></tspan>\n"
				+"\t\t</text>\n"
				+"\t</g>\n");
				}
				
				stringBuilder.append("</svg>\n");

				try
				{
					Writer writer = outputWriter;
					if(outputWriter == null)
					{
						writer = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "8859_1");
					}
					writer.write(stringBuilder.toString());
					writer.flush();
					writer.close();
					
					// The companion pages go beside the svg file; a supplied writer has none.
					if(svgExportType == SVGExportType.HTML && file != null)
					{
						String s2;

						// The page embeds the svg file by its bare name and, once loaded, passes
						// the computed frame size to SvgNewSize, which attaches the mouse
						// listeners.
						s2 =
								"<html lang='fr'>\n" +
								"\t<head>\n" +
								"\t\t<title>Webatlas</title>\n" +
								"\t\t<style type='text/css'>\n" +
								"\t\t\tbody\n" +
								"\t\t\t{\n" +
								"\t\t\t\tbackground-color:#000;\n" +
								"\t\t\t}\n" +
								"\t\t\t#object\n" +
								"\t\t\t{\n" +
								"\t\t\t\tbackground-color:#FFFFFF;\n" +
								"\t\t\t}\n" +
								"\t\t</style>\n" +
								"\t    <script type='text/javascript'>\n" +
								"\t\t\tvar svgdoc = null;\n" +
								"\t\t\tvar svgwin = null;\n" +
								"\t\t\tfunction init()\n" +
								"\t\t\t{\n" +
								"\t\t\t\tvar object = document.getElementById('object');\n" +
								"\t\t\t\tif (object && object.contentDocument)\n" +
								"\t\t\t\t    svgdoc = object.contentDocument;\n" +
								"\t\t\t\telse try {\n" +
								"\t\t\t\t    svgdoc = object.getSVGDocument();\n" +
								"\t\t\t\t} catch(exception) { alert('Neither the HTMLObjectElement nor the GetSVGDocument interface are implemented'); }\n" +
								"\t\t\t\t\n"+
								"\t\t\t\tif (svgdoc && svgdoc.defaultView)\n" +
								"\t\t\t\t    svgwin = svgdoc.defaultView;\n" +
								"\t\t\t\telse if (object.window)\n" +
								"\t\t\t\t    svgwin = object.window;\n" +
								"\t\t\t\telse try {\n" +
								"\t\t\t\t    svgwin = object.getWindow();\n"+
								"\t\t\t\t} catch(exception) { alert('The DocumentView interface is not supported'); }\n" +
								"\t\t\t\tvar svgFrameHeight = document.getElementById('object').offsetHeight*2 - document.body.offsetHeight - 2;\n" +
								"\t\t\t\tvar svgFrameWidth = document.getElementById('object').offsetWidth*2 - document.body.offsetWidth - 4;\n" +
								"\t\t\t\tif (svgwin.SvgNewSize)\n" +
								"\t\t\t\t    svgwin.SvgNewSize(svgFrameWidth,svgFrameHeight);\n"+
								"\t\t\t}\n"+
					
								"\t\t</script>\n" +
								"\t</head>\n" +
								"\t<body onload=\"init()\">\n" +
								"\t\t<object id='object' border='1' data='"
								+ file.getName()
								+ "'"
								+  " type='image/svg+xml' width='100%' height='100%'>\n" +
								"\t\tPas de plugin SVG install" + (char)239 + (char)191 + (char)189 + ". Essayez d'" +
								"utiliser Firefox " + (char)239 + (char)191 + (char)189 + " partir de la version 2.0\n" +
								"\t    </object>\n" +
								"\t</body>\n" +
								"\t</html>\n";
						
						String htmlPath;
						if(directory)
						{
							// In the directory case, the pages are named after the space, beside
							// its svg file, as the frame sources expect.
							htmlPath = folder.getAbsolutePath() + File.separatorChar + space.getName();
						}
						else
						{
							String f = file.getAbsolutePath();
							// file always ends in ".svg" at this point, so four characters are
							// cut: "/out/map.svg" gives "/out/map", and the pages become
							// "/out/mapsvg_c.html" and so on.
							htmlPath = f.substring(0, f.length() - 4);
						}
						
						File ff2 = new File(htmlPath + "svg_c.html");
						// Opened without append, so any earlier page at that path is overwritten.
						BufferedWriter writer3 = new BufferedWriter(new FileWriter(ff2, false));
						writer3.write(s2);
						writer3.flush();
						writer3.close();
						
						// The frame sources are the relative names of the companion files written
						// here, built from the same path.
						String s = "<html lang='fr'>" +
								"\t<head>" +
								"\t\t<title>" + space.getName() + "</title>" +
								"\t</head>" +
								"\t<frameset cols='*, 380'>" +
								"\t\t<frameset rows='30, *' frameborder='0'>" +
								"\t\t\t<frame src='" + new File(htmlPath).getName() + "svg_t.html' name='top' noresize>" +
								"\t\t\t<frame src='" + new File(htmlPath).getName() + "svg_c.html' name='svg'>" +
								"\t\t</frameset>" +
								"\t\t<frame src='' name='wordframe' scrolling='auto'>" +
								"\t</frameset>" +
								"</html>";
						
						// The frameset holds the top bar, the svg page and the wordframe frame
						// that node links open into.
						File ff = new File(htmlPath + "svg.html");
						BufferedWriter writer2 = new BufferedWriter(new FileWriter(ff, false));
						writer2.write(s);
						writer2.flush();
						writer2.close();
						
						File ff3 = new File(htmlPath + "svg_t.html");
						BufferedWriter writer4 = new BufferedWriter(new FileWriter(ff3, false));
						// The back link points to the space name plus ".html", relative to the
						// page, and the second link offers the svg file itself.
						String st = "<html><a href='" + space.getName() + ".html' target='parent'>Retour</a> | "
								+ "<a href='" + file.getName() + "'>T&eacute;l&eacute;charger le SVG "
								+ "(Enregistrer la cible sous...)</a></html>";
						writer4.write(st);
						writer4.flush();
						writer4.close();
					}
					
					
				} catch(IOException e)
				{
					// A failure in the svg write or in any companion page lands here; pages not
					// yet written for this space are skipped.
					System.err.println("Erreur dans l'" + (char) 239 + (char) 191 + (char) 189
							+ "criture d'un fichier " + e.getMessage());
				}

				ProgressManager.incTaskProgress(progressTask);
			}
		}
	}

	/**
	 * Emits a bare line element that takes its stroke from the enclosing group.
	 */
	private String traceLine(double x1, double y1, double x2, double y2)
	{
		return "<line fill='none' x1='" + Double.toString(x1) + "' y1='"
				+ Double.toString(y1) + "' x2='" + Double.toString(x2) + "' y2='"
				+ Double.toString(y2) + "' />";
	}

	/**
	 * Returns null for null. Escaping both quote characters lets the result sit inside single- or
	 * double-quoted attributes as well as in text.
	 */
	private static String escapeXml(String s)
	{
		if(s == null)return null;
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\'': sb.append("&apos;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds an SVG elliptical arc with equal radii r and no rotation; the two booleans set the
	 * large-arc and sweep flags.
	 */
	private String traceArc(double x1, double y1, double x2, double y2, float r,
			boolean clockwise, boolean largeAngle)
					{
		String XStart = Double.toString(x1);
		String YStart = Double.toString(y1);
		String XEnd = Double.toString(x2);
		String YEnd = Double.toString(y2);
		String R = Float.toString(r);
		String SweepFlag = clockwise ? "1" : "0";
		String LargeArcFlag = largeAngle ? "1" : "0";
		return "<path fill='none' d='M " + XStart + " " + YStart + " A " + R + " " + R + ", 0"
				+ " " + LargeArcFlag + ", " + SweepFlag + ", " + XEnd + " " + YEnd + "' />";
	}

	public void setTooltip(boolean tooltip)
	{
		this.tooltip = tooltip;
	}

	/**
	 * Only the non-rich renderer reads this flag.
	 */
	public void setNodeSizeConstant(boolean nodeSizeConstant)
	{
		this.nodeSizeConstant = nodeSizeConstant;
	}

	public void setColorEdges(boolean colorEdges)
	{
		this.colorEdges = colorEdges;
	}

	/**
	 * Has no effect while richGraphPreset is true.
	 */
	public void setSvgExportType(SVGExportType svgExportType)
	{
		this.svgExportType = svgExportType;
	}

	public void setShowNodes(boolean showNodes)
	{
		this.showNodes = showNodes;
	}

	public void setShowEdges(boolean showEdges)
	{
		this.showEdges = showEdges;
	}

	public void setShowLabels(boolean showLabels)
	{
		this.showLabels = showLabels;
	}

	/**
	 * Returns the list as given; leaf selection happens only inside exportData.
	 */
	public List<Space> getSpaces()
	{
		return spaces;
	}

	public void setSpaces(List<Space> spaces)
	{
		this.spaces = spaces;
	}

	public Writer getOutputWriter()
	{
		return outputWriter;
	}

	public void setOutputWriter(Writer outputWriter)
	{
		this.outputWriter = outputWriter;
	}

	public File getFile()
	{
		return file;
	}

	/**
	 * Passing a directory makes the next export write one file per leaf space inside it.
	 */
	public void setFile(File file)
	{
		this.file = file;
	}

}
