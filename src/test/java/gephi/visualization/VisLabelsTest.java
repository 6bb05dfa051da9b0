package gephi.visualization;

import static gephi.AppFixture.onEdt;
import static gephi.visualization.VisFixture.drawable;
import static gephi.visualization.VisFixture.frame;
import static gephi.visualization.VisFixture.graph;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gephi.Application;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.model.TextConfigViewModel;
import gephi.model.TextConfigViewModel.TextInfoColorMode;
import gephi.model.TextConfigViewModel.TextInfoDisplayMode;
import gephi.model.TextConfigViewModel.TextInfoMode;
import gephi.visualization.opengl.MyTextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Node labels drawn each frame after the text config: which texts, where, at which scale and in
 * which colour (the renderer stand-in draws nothing, so a recording renderer takes its place).
 */
public class VisLabelsTest {

	/** Keeps, per text, {x, y, scale, r, g, b, a} of its last draw */
	static class Recorder extends MyTextRenderer {

		Map<String, float[]> drawn = new HashMap<String, float[]>();
		private float[] colour;

		Recorder(Font font) {
			super(font);
		}

		@Override
		public void setColor(float r, float g, float b, float a) {
			colour = new float[]{r, g, b, a};
		}

		@Override
		public void draw(String text, int x, int y) {
			draw3D(text, x, y, 0, 1f);
		}

		@Override
		public void draw3D(String text, float x, float y, float z, float scale) {
			drawn.put(text, new float[]{x, y, scale, colour[0], colour[1], colour[2], colour[3]});
		}
	}

	private VisFixture f;
	private Node a, b;
	private TextConfigViewModel model;

	@Before
	public void setUp() {
		f = new VisFixture();
		a = f.node(f.space, "alpha", 0, 0, 1);
		a.setColor(1, 0, 0);
		b = f.node(f.space, "beta", 50, 0, 0.4f);
		b.setColor(0, 0, 1);
		VisFixture.show(f.space);
		model = f.workspace.getTextConfigViewModel();
	}

	/** Draws a frame in these modes with a recording renderer */
	private Recorder draw(final TextInfoDisplayMode display, final TextInfoColorMode colour, final TextInfoMode mode) {
		final Recorder recorder = new Recorder(model.getFont());
		onEdt(new Runnable() {

			public void run() {
				model.setColorMode(colour);
				model.setMode(mode);
				model.setDisplayMode(display);
				drawable().setTextRenderer(recorder);
			}
		});
		frame();
		return recorder;
	}

	private static float[] rgba(float[] drawn) {
		return Arrays.copyOfRange(drawn, 3, 7);
	}

	@Test
	public void eachDisplayAndColourModeDrawsTheLabels() {
		assertTrue(draw(TextInfoDisplayMode.NONE, TextInfoColorMode.ONE_COLOURED, TextInfoMode.NORMAL).drawn.isEmpty());

		model.setColor(Color.GREEN);
		Recorder r = draw(TextInfoDisplayMode.SCALED, TextInfoColorMode.ONE_COLOURED, TextInfoMode.NORMAL);
		float[] alpha = r.drawn.get("alpha");
		// Centred on the node's projection, at the font's size.
		assertEquals((int) a.getViewportX() - (int) r.getBounds("alpha").getWidth() / 2, alpha[0], 0f);
		assertEquals(1f, alpha[2], 0f);
		assertArrayEquals(new float[]{0, 1, 0, 1}, rgba(alpha), 0f);
		assertTrue(r.drawn.containsKey("beta"));

		assertArrayEquals(new float[]{1, 0, 0, 1}, rgba(draw(TextInfoDisplayMode.SCALED, TextInfoColorMode.NODE, TextInfoMode.NORMAL).drawn.get("alpha")), 0f);
		assertArrayEquals(new float[]{0, 1, 1, 1}, rgba(draw(TextInfoDisplayMode.SCALED, TextInfoColorMode.INVERSE_NODE, TextInfoMode.NORMAL).drawn.get("alpha")), 0f);

		// FIXED scales by the camera distance (65 / 650); PROPORTIONAL also by the node size and
		// leaves out labels scaled under 0.05.
		r = draw(TextInfoDisplayMode.FIXED, TextInfoColorMode.ONE_COLOURED, TextInfoMode.NORMAL);
		assertEquals(0.1f, r.drawn.get("alpha")[2], 1e-6f);
		assertEquals(0.1f, r.drawn.get("beta")[2], 1e-6f);
		r = draw(TextInfoDisplayMode.PROPORTIONAL, TextInfoColorMode.ONE_COLOURED, TextInfoMode.NORMAL);
		assertEquals(0.1f, r.drawn.get("alpha")[2], 1e-6f);
		assertFalse(r.drawn.containsKey("beta"));

		// MOUSE labels the selected nodes only.
		assertTrue(draw(TextInfoDisplayMode.MOUSE, TextInfoColorMode.ONE_COLOURED, TextInfoMode.NORMAL).drawn.isEmpty());
		graph().getEngine().selectNodes(Arrays.asList(b));
		assertEquals(Arrays.asList("beta"), Arrays.asList(draw(TextInfoDisplayMode.MOUSE, TextInfoColorMode.NODE, TextInfoMode.NORMAL).drawn.keySet().toArray()));
	}

	@Test
	public void customModeDrawsEachNodeWithTheLabelBuiltForIt() {
		Recorder r = draw(TextInfoDisplayMode.SCALED, TextInfoColorMode.ONE_COLOURED, TextInfoMode.CUSTOM);
		// The label keeps the node colour it was built with; its scale grows with log10 of the size.
		a.setColor(0, 1, 0);
		frame();
		assertArrayEquals(new float[]{1, 0, 0, 1}, rgba(r.drawn.get("alpha")), 0f);
		assertEquals((float) Math.log10(4), r.drawn.get("alpha")[2], 1e-6f);
		assertEquals((float) Math.log10(2.5), r.drawn.get("beta")[2], 1e-6f);
		assertArrayEquals(new float[]{0, 0, 1, 1}, rgba(r.drawn.get("beta")), 0f);

		// A larger font makes a new renderer and larger label sizes.
		double width = a.getNodeContext().getTextInfo().getTextWidth();
		onEdt(new Runnable() {

			public void run() {
				model.setFont(model.getFont().deriveFont(40f));
			}
		});
		assertFalse(drawable().getTextRenderer() instanceof Recorder);
		assertTrue(a.getNodeContext().getTextInfo().getTextWidth() > width);
		assertEquals(new Color(1f, 0f, 0f, 1f), a.getNodeContext().getTextInfo().getLabelColor());

		// A space shown while in this mode gets the labels of its nodes built.
		Space other = Application.instance.getSpaceController().addEmptySpace(f.workspace);
		f.node(other, "gamma", 0, 0, 1).setColor(0, 1, 0);
		VisFixture.show(other);
		final Recorder shown = new Recorder(model.getFont());
		onEdt(new Runnable() {

			public void run() {
				drawable().setTextRenderer(shown);
			}
		});
		frame();
		assertArrayEquals(new float[]{0, 1, 0, 1}, rgba(shown.drawn.get("gamma")), 0f);
	}
}
