/*
 * Draws a fixed-size Swing timeline strip from a TimelineRepository's per-position values by
 * composing four off-screen ARGB layers (background, data, selection box, highlight) into
 * topBuffer, which paintComponent copies to the screen along with labels for the selection bounds.
 * The layers must be rebuilt in order, because updateDataLayer reads backgroundLayer's size and
 * updateTopBuffer draws whatever layer images exist at that moment. Left-button presses and drags
 * move the selection end to the pointer position, notify the registered TimelineRendererListeners
 * and repaint. A repository update rebuilds the data and selection layers.
 */
package gephi.dynamic.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    - verticalscale is for future purposes
    - for now, its simple - no scrolling at all.
  */
public class EyeCandy extends TimelineRenderer
{
	private static final long				serialVersionUID			= 1L;
	private List<TimelineRendererListener>	timelineRendererListeners;
	private TimelineRepository				timelineRepository;

	//mouse
	private int								highlighted					= 0;
	private int								mouseButton					= 0;															//1=left, 2=middle, 3=right
	private int								lastMouseX					= 0;
	private int								lastMouseY					= 0;

	//design related
	private int								LABEL_FONT_SIZE				= 10;
	private double							masterSnapshotRatio			= 0.3d;
	private int								masterPaddingL				= 4;
	private int								masterPaddingR				= 4;
	private int								masterPaddingT				= 4;
	private int								masterPaddingB				= 4;
	private int								masterCornerRadius			= 12;
	private int								masterSelectionCornerRadius	= 7;
	private int								selectionBoxTopPadding		= 2;
	private int								selectionBoxBottomPadding	= 5;
	private int								labelTopPosition			= 15;
	private Color							COLOR_BACKGROUND_DEFAULT	= new Color(180, 180, 200, 80);
	private Color							COLOR_BACKGROUND_BOTTOM		= new Color(230, 230, 250, 80);
	private Color							COLOR_BACKGROUND_UP			= new Color(180, 180, 200, 80);
	private Color							COLOR_BACKGROUND_HIGHLIGHT	= new Color(200, 140, 80, 60);

	private Color							COLOR_SELECTED_FILL_TOP		= new Color(140, 140, 250, 50);
	private Color							COLOR_SELECTED_FILL_BOTTOM	= new Color(90, 90, 200, 50);
	private Color							COLOR_SELECTED_BORDER		= new Color(100, 140, 240, 60);
	private Color							COLOR_SELECTED_HOOK			= new Color(240, 90, 60, 230);
	private Color							COLOR_HIGHLIGHT				= new Color(240, 60, 60, 230);
	/**
	 * Alpha ceiling for the data lines; the largest value maps to it before the 0.2 factor in
	 * updateDataLayer.
	 */
	private final int						SATURATION_LIMIT			= 255;

	private boolean							inverseMouseSetup			= false;

	//layers
	private BufferedImage					backgroundLayer;
	private BufferedImage					dataLayer;
	private BufferedImage					selectionBoxLayer;
	private BufferedImage					highlightLayer;
	//also here is a topbuffer - which takes *all* layers together.
	private BufferedImage					topBuffer;

	//view rendering variables
	private int								maxLines					= 0;
	private int								zoomIndex					= 0;
	private int								barWidth					= 1;
	private int								minBarWidth					= 1;
	private double							constantSaturationScale		= 0.0d;
	private double							verticalScale				= 1.0d;

	private int								maxDrawableBars;
	private int								drawFromBar					= 0;
	private int								drawToBar					= 0;

	/**
	 * These are static, so each new EyeCandy replaces the objects shared by every instance, and
	 * getSnapshot relies on an instance having been built first.
	 */
	private static RenderingHints			antialiasingHints;
	private static Kernel					convolutionKernel;
	private static BufferedImageOp			blurOperator;

	//modify the size here
	private int								FIXED_WIDTH					= 680;
	private int								FIXED_HEIGHT				= 32;

	boolean									useLogarithmicScale			= false;
	boolean									useBarGraph					= true;

	/**
	 * Registers the panel for its own mouse, motion and wheel events and builds the shared 3x3 box
	 * blur (each weight 1/9, edge pixels left unchanged) before drawing every layer once against a
	 * new, empty repository.
	 */
	public EyeCandy()
	{
		timelineRendererListeners = new ArrayList<TimelineRendererListener>();
		timelineRepository = new TimelineRepository();
		this.setPreferredSize(new Dimension(FIXED_WIDTH, FIXED_HEIGHT));
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addMouseWheelListener(this);
		Map map = new HashMap();
		map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		map.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		antialiasingHints = new RenderingHints(map);
		float ninth = 1.0f / 9.0f;
		float[] blurKernel = { ninth, ninth, ninth, ninth, ninth, ninth, ninth, ninth, ninth };
		convolutionKernel = new Kernel(3, 3, blurKernel);
		blurOperator = new ConvolveOp(convolutionKernel, ConvolveOp.EDGE_NO_OP, antialiasingHints);
		// Runs before the panel has been laid out, so layers that read getWidth fall back to
		// FIXED_WIDTH by FIXED_HEIGHT.
		updateAllLayers();
	}

	@Override
	public String getName()
	{
		return "Softbar";
	}

	/**
	 * Copies tile (x, y) of a grid of width-by-height tiles from master into a new image; e.g. x
	 * 2, y 0 with width 100 takes source columns 200 to 300 of the top row.
	 */
	public static BufferedImage getSnapshot(BufferedImage master, int x, int y, int width, int height)
	{
		BufferedImage snapshot = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2d = snapshot.createGraphics();
		graphics2d.setRenderingHints(antialiasingHints);
		graphics2d.drawImage(master, 0, 0, width, height, x * width, y * height, x * width + width, y * height + height, null);
		return snapshot;
	}

	public void updateAllLayers()
	{
		// Each later step reads the image built by an earlier one, and the top buffer composes
		// them all, so this order must be kept.
		updateBackgroundLayer();
		updateDataLayer();
		updateSelectionBoxLayer();
		updateHighlightLayer();
		updateTopBuffer();
	}

	public void updateBackgroundLayer()
	{
		int width = this.getWidth();
		int height = this.getHeight();
		if (width == 0 || height == 0)
		{
			width = FIXED_WIDTH;
			height = FIXED_HEIGHT;
		}
		backgroundLayer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D backgroundLayerPainter = backgroundLayer.createGraphics();
		// The gradient runs from (0,0) to (1,height) and cycles, so the color changes from top to
		// bottom only.
		backgroundLayerPainter.setPaint(new GradientPaint(0f, 0f, COLOR_BACKGROUND_UP, 1f, height, COLOR_BACKGROUND_BOTTOM, true));
		// Inset by the paddings on every side; with 4 px paddings at 680x32 the box sits at (4,4)
		// and measures 672x24.
		backgroundLayerPainter.drawRoundRect(masterPaddingL, masterPaddingT, width - 2 * masterPaddingR, height - 2 * masterPaddingB, masterCornerRadius, masterCornerRadius);
		backgroundLayerPainter.fillRoundRect(masterPaddingL, masterPaddingT, width - 2 * masterPaddingR, height - 2 * masterPaddingB, masterCornerRadius, masterCornerRadius);
		backgroundLayerPainter.dispose();
	}

	public void updateDataLayer()
	{
		// Sizes come from backgroundLayer, so updateBackgroundLayer must have run first.
		double width = backgroundLayer.getWidth();
		double height = backgroundLayer.getHeight();
		if (width == 0 || height == 0)
		{
			width = FIXED_WIDTH;
			height = FIXED_HEIGHT;
		}
		double size = timelineRepository.getLines().size();
		double maxValue = 0;
		for (Integer integer : timelineRepository.getLines())
		{
			double value = integer.intValue();
			if (value > maxValue)
			{
				maxValue = value;
			}
		}
		// An empty repository or all-zero values fall back to 1, so the divisions by maxValue
		// below stay finite.
		if (size < 1 || maxValue < 1)
		{
			size = 1;
			maxValue = 1;
		}
		// Maps the largest value to full saturation; e.g. a maximum of 64 gives 255 / 64, about
		// 3.98 per unit.
		constantSaturationScale = SATURATION_LIMIT / maxValue;
		BufferedImage fullScaleLayer;
		// The image is one pixel wide per entry and as tall as the larger of the maximum value and
		// the component width.
		if (maxValue > width)
		{
			fullScaleLayer = new BufferedImage((int) size, (int) maxValue, BufferedImage.TYPE_INT_ARGB);
		}
		else
		{
			fullScaleLayer = new BufferedImage((int) size, (int) width, BufferedImage.TYPE_INT_ARGB);
		}
		Graphics2D fullScaleLayerPainter = fullScaleLayer.createGraphics();
		int x = 0;
		double lastValue = 0;
		int decayX;
		int decayY = masterPaddingT;
		decayX = masterPaddingL;
		// one vertical line per timeline entry, opacity proportional to its value
		for (Integer integer : timelineRepository.getLines())
		{
			double value = integer.intValue();
			double intensity = value * constantSaturationScale;
			// The line rises from the bottom by the value scaled to the height, e.g. value 16 of max
			// 64 at height 32 gives a top at y 24. Alpha peaks at 255 * 0.2 = 51.
			double verticalPosition = height - value * (height / maxValue);
			fullScaleLayerPainter.setColor(new Color(80, 100, 200, (int) (intensity * (.2d))));
			fullScaleLayerPainter.drawLine(x, (int) verticalPosition, x, (int) height);
			x++;
		}
		fullScaleLayerPainter.dispose();
		dataLayer = fullScaleLayer;
		double decayWidth = 0;
		double decayHeight = 0;
		// shrink horizontally to fit between the paddings
		if (fullScaleLayer.getWidth() > width)
		{
			// E.g. 1000 entries at width 680 with 4 px paddings are scaled by 672 / 1000 = 0.672
			// with bicubic interpolation; with no more entries than the width, the unscaled image
			// is kept.
			decayWidth = width - (masterPaddingL + masterPaddingR);
			double scaleWidth = decayWidth / (double) fullScaleLayer.getWidth();
			AffineTransform tx = new AffineTransform();
			tx.scale(scaleWidth, 1.0d);
			AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BICUBIC);
			dataLayer = op.filter(fullScaleLayer, null);
		}
	}

	public void updateSelectionBoxLayer()
	{
		int width = dataLayer.getWidth();
		int height = dataLayer.getHeight();
		// The sizes read from dataLayer are replaced here, so this layer is FIXED_WIDTH by
		// FIXED_HEIGHT.
		width = FIXED_WIDTH;
		height = FIXED_HEIGHT;
		if (width == 0 || height == 0)
		{
			width = FIXED_WIDTH;
			height = FIXED_HEIGHT;
		}
		selectionBoxLayer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Selection bounds become fractions of the repository size; e.g. firstSelected 25 and
		// lastSelected 75 of 100 at width 680 span x 170 to 510.
		double firstSelectedRatio = timelineRepository.firstSelected / (double) timelineRepository.size();
		double lastSelectedRatio = timelineRepository.lastSelected / (double) timelineRepository.size();
		int start = (int) (width * (firstSelectedRatio));
		int stop = (int) (width * (lastSelectedRatio));
		// The range is clamped to the layer, and a range that is still inverted collapses to a
		// 1-pixel box at the left edge.
		if (start < 0)
		{
			start = 0;
		}
		if (stop > width)
		{
			stop = width;
		}
		if (start > stop)
		{
			start = 0;
			stop = 1;
		}
		Graphics2D selectionBoxPainter = selectionBoxLayer.createGraphics();
		selectionBoxPainter.setRenderingHints(antialiasingHints);
		int selectionBoxWidth = 2;
		selectionBoxPainter.setColor(new Color(255, 255, 255, 80));
		// Translucent white fill under a dark-gray-to-black outline, starting 2 px from the top
		// and ending 5 px short of the layer's height.
		selectionBoxPainter.fillRoundRect(start, selectionBoxTopPadding, stop - start, (height - selectionBoxBottomPadding), masterSelectionCornerRadius, masterSelectionCornerRadius);
		selectionBoxPainter.setPaint(new GradientPaint(0f, 0f, Color.darkGray, (float) selectionBoxTopPadding, (float) (height - selectionBoxBottomPadding), Color.black, true));
		selectionBoxPainter.drawRoundRect(start, selectionBoxTopPadding, stop - start, (height - selectionBoxBottomPadding), masterSelectionCornerRadius, masterSelectionCornerRadius);
		selectionBoxPainter.dispose();
	}

	// the highlight layer is currently left empty
	public void updateHighlightLayer()
	{
		int width = this.getWidth();
		int height = this.getHeight();
		width = FIXED_WIDTH;
		height = FIXED_HEIGHT;
		if (width == 0 || height == 0)
		{
			width = 1;
			height = 1;
		}
		highlightLayer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D highlightLayerPainter = highlightLayer.createGraphics();
		highlightLayerPainter.dispose();
	}

	public void updateTopBuffer()
	{
		int width = this.getWidth();
		int height = this.getHeight();
		if (width == 0 || height == 0)
		{
			width = FIXED_WIDTH;
			height = FIXED_HEIGHT;
		}
		width = FIXED_WIDTH;
		height = FIXED_HEIGHT;
		topBuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D topBufferPainter = topBuffer.createGraphics();
		// Drawn in this order, so the selection box sits above the data lines and the background.
		topBufferPainter.drawImage(backgroundLayer, 0, 0, null);
		topBufferPainter.drawImage(dataLayer, 0, 0, null);
		topBufferPainter.drawImage(selectionBoxLayer, 0, 0, null);
		topBufferPainter.drawImage(highlightLayer, 0, 0, null);
		topBufferPainter.dispose();
	}

	/*
	    1. paint background (rounded rectangle, with gradient on it)
	    2. paint stacked plot above it
	    3. paint "square" to indicate selected area
	  */
	@Override
	public void paintComponent(Graphics g)
	{
		// Lets JPanel paint its own background before the buffered strip is drawn over it.
		this.clear(g);
		paintLayers(g);
	}

	public void paintLayers(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();

		if (width == 0 || height == 0)
		{
			width = FIXED_WIDTH;
			height = FIXED_HEIGHT;
		}
		width = FIXED_WIDTH;
		height = FIXED_HEIGHT;

		// Labels come from the repository's conversion of the selection positions; concatenating
		// an empty string turns a null result into the text "null".
		String leftLabel = timelineRepository.convertPositionToTimelineComparable(Integer.valueOf(timelineRepository.firstSelected)) + "";
		String rightLabel = timelineRepository.convertPositionToTimelineComparable(Integer.valueOf(timelineRepository.lastSelected)) + "";

		Graphics2D topLayer = (Graphics2D) g.create();
		topLayer.drawImage(topBuffer, 0, 0, null);

		topLayer.setFont(new Font("DejaVu Sans Mono", Font.PLAIN, LABEL_FONT_SIZE));
		topLayer.drawString(leftLabel, 10, labelTopPosition);
		// The right label's width is estimated at one font size per character; e.g. a 6-character
		// label at size 10 starts at x 620.
		topLayer.drawString(rightLabel, width - (rightLabel.length() * LABEL_FONT_SIZE), labelTopPosition);
		topLayer.dispose();
	}

	protected void clear(Graphics g)
	{
		super.paintComponent(g);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Stores the button for the drag events that follow and handles the press as a first drag
		// step, so a single click also moves the selection.
		mouseButton = e.getButton();
		mouseDragged(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// mouseX is the distance from the right edge, while mouseY works out to the plain y
		// coordinate.
		int mouseX = (getWidth() - e.getX());
		int mouseY = (getHeight() - (getHeight() - e.getY()));
		//we pressed and dragged button. do we pull selection or view?
		if (mouseButton == 1)
		{
			// Equivalent to x / width * size, rounded, e.g. at width 680 and size 100, x 340 gives
			// position 50 and the last pixel, x 679, gives 100.
			int selected = (int) Math.round(timelineRepository.size() - (double) mouseX / (double) getWidth() * (double) timelineRepository.size());
			System.out.println("SELECTED=" + selected);
			if (selected != timelineRepository.lastSelected)
			{
				timelineRepository.lastSelected = selected;
			}
			//keep the selection bounds in order
			if (timelineRepository.lastSelected - timelineRepository.firstSelected < 0)
			{
				int tmp = timelineRepository.lastSelected;
				timelineRepository.lastSelected = timelineRepository.firstSelected;
				timelineRepository.firstSelected = tmp;
			}
			// Runs after the swap, so after a left-button drag the selection spans position 0 to
			// lastSelected.
			timelineRepository.firstSelected = 0;
		}
		else if (mouseButton == 3)
		{ //drag view
			if (inverseMouseSetup)
			{
				int delta = mouseY - lastMouseY;
			}
			else
			{
				int delta = mouseX - lastMouseX;
			}
		}
		// Listeners are notified on every press or drag, whatever the button.
		updateSelection();
		mouseMoved(e); 			//refreshes the selection box and top buffer
		repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Works out to the plain x coordinate, and the next line works out to the plain y.
		lastMouseX = (getWidth() - (getWidth() - e.getX()));
		lastMouseY = (getHeight() - (getHeight() - e.getY()));
		// Counts bars from drawFromBar; with barWidth 1 this is x plus drawFromBar.
		highlighted = (lastMouseX / barWidth + drawFromBar);
		//always re-draw the selection box
		updateSelectionBoxLayer();
		updateTopBuffer();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if (inverseMouseSetup)
		{
			if (e.getWheelRotation() < 0)
			{
			}
		}
		else
		{
			if (e.getWheelRotation() < 0)
			{
			}
		}
		// Wheel events only rebuild the selection box and the top buffer; no repaint is requested
		// here.
		mouseMoved(e);
	}

	@Override
	public void setTimelineRepository(TimelineRepository timelineRepository)
	{
		this.timelineRepository = timelineRepository;
	}

	// notifies listeners of the last selected position
	private void updateSelection()
	{
		int revision = timelineRepository.lastSelected;
		System.out.println("updateSelection()");
		// Positions 0 and 1 are not reported, so a selection at the very start notifies nobody.
		if (revision <= 1)
		{
			return;
		}
		for (TimelineRendererListener listener : timelineRendererListeners)
		{
			// The int is boxed to an Integer, which serves as the Comparable handed to each
			// listener.
			listener.timelineRendererSelectedComparable(revision);
		}
	}

	@Override
	public void addTimelineRendererListener(TimelineRendererListener listener)
	{
		timelineRendererListeners.add(listener);
	}

	@Override
	public void removeTimelineRendererListener(TimelineRendererListener listener)
	{
		timelineRendererListeners.remove(listener);
	}

	//called when the repository data changes
	@Override
	public void timelineRepositoryUpdated()
	{
		// The background is kept because its size does not depend on the data; the three steps
		// follow the same order as updateAllLayers.
		updateDataLayer();
		updateSelectionBoxLayer();
		updateTopBuffer();
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
	}
}
