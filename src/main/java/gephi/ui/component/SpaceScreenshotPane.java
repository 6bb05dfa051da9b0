package gephi.ui.component;

import gephi.Application;
import gephi.data.Space;
import gephi.ui.IconLoader;
import gephi.visualization.swing.GraphDrawable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Graphical representation of a preview of a screenshot
 */
public class SpaceScreenshotPane extends JPanel {

    /**Image parameters*/
    private static final int screenshotWidth = 40;

    /**The parent*/
    private DefaultMutableTreeNode father;
    /**The model of this representation*/
    private Space space;
    /**The image*/
    private BufferedImage image;
    /**Base image before resizing*/
    private BufferedImage baseImage;
    /**if the image is ready to be painted*/
    private boolean imageReady = false;
    /**if is selected*/
    private boolean selected = false;
    /**Shows the visibility of the space*/
    private JLabel setVisibleButton;
    /**Allow to select the space*/
    private JLabel selectionButton;
    /**Shows if an algorithm is running*/
    private JLabel algoRunningGIF;
    /**Title of the space*/
    private JLabel spaceTitle;
    /**Panel for the image*/
    private ScreenPanel screenPanel;

    /**
     * Constructor
     * @param space the model
     * @param father the parent node
     */
    public SpaceScreenshotPane(Space space, DefaultMutableTreeNode father) {
        // Laid out with absolute bounds. mouseClick tests coordinates against child bounds, so
        // they must be in this panel's space.
        this.space = space;
        this.father = father;
        setLayout(null);

        //Panel
        screenPanel = new ScreenPanel();
        screenPanel.setBorder(BorderFactory.createLineBorder(new Color(49, 106, 197)));
        // A 42 by 42 box with a 1 px border holds the 40 px wide image drawn at (1,1). Images
        // taller than wide scale past 40 px and are clipped.
        screenPanel.setBounds(30, 4, 42, 42);
        add(screenPanel);

        //Title
        spaceTitle = new JLabel(space.getName());
        spaceTitle.setBounds(80, 8, 200, 20);
        add(spaceTitle);
        
        //Icons
        setVisibleButton = new JLabel(IconLoader.getInstance().getIconResourcePNG("spaceView_spacePanel_eye"));
        // Stays disabled until setChildSpaceFeatures(true).
        setVisibleButton.setEnabled(false);
        setVisibleButton.setBounds(6, 6, 16, 16);

        selectionButton = new JLabel(IconLoader.getInstance().getIconResourcePNG("spaceView_spacePanel_selection"));
        selectionButton.setBounds(6, 28, 16, 16);
        
        add(setVisibleButton);
        add(selectionButton);

        //Running algo GIF
        algoRunningGIF = new JLabel(IconLoader.getInstance().getIconResourcePNG("spaceView_spacePanel_algoRunning"));
    }

    /**
     * Selects the panel
     * @param selected if is selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if(selected)
            setBackground(Color.GRAY);
        else
            setBackground(Color.LIGHT_GRAY);
    }

    /**
     * Manage the click event on the panel
     * @param x the x position of the mouse
     * @param y the y position of the mouse
     * @return true if the drag&drop can be initiate
     */
    public boolean mouseClick(int x, int y) {
        // Only enabled icons react. Icon clicks return false so no drag starts.
        if (setVisibleButton.isEnabled() && setVisibleButton.getBounds().contains(x, y)) {
            // Toggles visibility, keeping the icon, the disabled flag and the selection icon in
            // step. A disabled space cannot be selected.
            if (space.isDisabled()) {
                Application.instance.getSpaceController().setChildVisible(space, true);
                //Change the icon
                setVisibleButton.setIcon(IconLoader.getInstance().getIconResourcePNG("spaceView_spacePanel_eye"));
                space.setDisabled(false); //Activate the space
                selectionButton.setEnabled(true);
            } else {
                Application.instance.getSpaceController().setChildVisible(space, false);
                //Change the icon
                setVisibleButton.setIcon(IconLoader.getInstance().getIconResourcePNG("spaceView_spacePanel_eye_disabled"));
                space.setDisabled(true); //Disable the space
                selectionButton.setEnabled(false);
            }
            return false;
        } else if (selectionButton.isEnabled() && selectionButton.getBounds().contains(x, y)) {
            // Replaces the current node selection with this space's nodes and redraws once.
            GraphDrawable gp = Application.instance.getGraphController().getGraphPanel();
            gp.getEngine().clearNodesSelection();
            gp.getEngine().selectNodes(space.getNodes());
            gp.getScheduler().displayOnce();
            return false;
        } else if(spaceTitle.getBounds().contains(x, y))
            return true;
        else
            return true;
        
    }

    /**
     * Set if an algorithm is running
     * @param algoRunning if an algorithm is running
     */
    public void setAlgoRunning(boolean algoRunning) {
        // The icon has zero size until hasBeenResized sets its bounds.
        if (algoRunning) {
            add(algoRunningGIF);
        } else {
            remove(algoRunningGIF);
        }
    }

    /**
     * Is called when this screen panel has been resized
     * @param width the width of the panel
     */
    public void hasBeenResized(int width) {
        // Keeps the icon 20 px from the right edge, in the lower row.
        algoRunningGIF.setBounds(width - 20, 30, 16, 16);
    }

    /**
     * Set features if the space is a child or not
     * @param spaceIsAChild the state if it's a child
     */
    public void setChildSpaceFeatures(boolean spaceIsAChild) {
        // Only child spaces get the visibility toggle. Others are forced visible and selectable.
        if (spaceIsAChild) {
            setVisibleButton.setEnabled(true);
        } else {
            setVisibleButton.setEnabled(false);
            selectionButton.setEnabled(true);
            space.setDisabled(false);
            setVisibleButton.setIcon(IconLoader.getInstance().getIconResourcePNG("spaceView_spacePanel_eye"));
        }
    }

    /**
     * Paints the image
     */
    private class ScreenPanel extends JPanel {

        @Override
        public void paintComponent(Graphics g) {
            // Nothing is drawn until a valid image has been resized.
            if (image != null && imageReady) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.drawImage(image, 1, 1, image.getWidth(), image.getHeight(), null);
            }
        }
    }

    /**
     * Set the screenshot image
     * @param image the image
     */
    public void setScreenshotImage(BufferedImage image) {
        this.baseImage = image;
        resizeImage();
    }

    /**
     * Resize the image
     */
    private void resizeImage() {
        // A null or zero-sized image keeps the previous one.
        if (baseImage != null && baseImage.getWidth() > 0 && baseImage.getHeight() > 0) {
            //transformation step
            double scaleValue = (double) (screenshotWidth) / (double) (baseImage.getWidth());
            AffineTransform tx = new AffineTransform();
            tx.scale(scaleValue, scaleValue);
            AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
            image = new BufferedImage(screenshotWidth, (int) (scaleValue * baseImage.getHeight()), baseImage.getType());
            op.filter(baseImage, image);

            imageReady = true;
        }
    }

    public Space getSpace() {
        return space;
    }

    public DefaultMutableTreeNode getFather() {
        return father;
    }

    public void setFather(DefaultMutableTreeNode father) {
        this.father = father;
    }

    public JLabel getSpaceTitle() {
        return spaceTitle;
    }

    /**
     * The new label is not added to the panel, yet mouseClick tests against its bounds.
     */
    public void setSpaceTitle(JLabel spaceTitle) {
        this.spaceTitle = spaceTitle;
    }
    public boolean isSelected() {
        return selected;
    }
}
