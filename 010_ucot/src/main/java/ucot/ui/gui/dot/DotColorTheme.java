package ucot.ui.gui.dot;

import java.awt.Color;

import ucot.exceptions.BadPropertyValueException;
import ucot.ui.gui.dot.DotColorModel.ColorModel;

/**
 * The colours of the graph: one DotColorModel for what is drawn normally, whose fill colour is
 * also the background, and one for what is highlighted.
 */
public class DotColorTheme {
	/**
	 * Used until changeColor or changeHighlight names another model.
	 */
	private DotColorModel color = DotColorModel.color(ColorModel.BLACK_ON_WHITE);

	private DotColorModel highlight = DotColorModel.color(ColorModel.GREEN);

	/** @param name the name of a ColorModel, such as "BLACK_ON_WHITE" */
	public void changeColor(String name) throws BadPropertyValueException {
		color = model(name);
	}

	public void changeHighlight(String name) throws BadPropertyValueException {
		highlight = model(name);
	}

	/**
	 * Any runtime failure of DotColorModel.color becomes a BadPropertyValueException. The caller's
	 * field then keeps its old model, because the assignment never happens.
	 */
	private static DotColorModel model(String name) throws BadPropertyValueException {
		try {
			return DotColorModel.color(name);
		} catch (RuntimeException e) {
			throw new BadPropertyValueException("Unknown graph colours: " + name);
		}
	}

	public ColorModel getColor() {
		// getModel must give the name of a ColorModel, or valueOf throws.
		return ColorModel.valueOf(color.getModel());
	}

	public ColorModel getHighlight() {
		return ColorModel.valueOf(highlight.getModel());
	}

	/** The dot attributes of a node or an edge, highlighted or not. */
	public String getColorString(boolean highlighted) {
		DotColorModel c = highlighted ? highlight : color;
		// Gives color="E", fillcolor="F", fontcolor="T", with the model's edge, fill and font
		// colours.
		return "color=\"" + c.getEdgeColor() + "\", fillcolor=\"" + c.getFillColor() + "\", fontcolor=\""
				+ c.getFontColor() + "\"";
	}

	/** The dot attribute of the graph's background. */
	public String getBackgroundColorString() {
		return "bgcolor=\"" + color.getFillColor() + "\"";
	}

	/** The background as a Java colour, for the panel around the image. */
	public Color getBackgroundColorAsJavaObject() {
		// The arrays are matched by index, and the RGB values are the standard values of these
		// colour names. Any other fill colour gives white.
		String[] names = { "black", "lightblue", "chartreuse", "tomato" };
		Color[] colors = { Color.BLACK, new Color(173, 216, 230), new Color(127, 255, 0), new Color(255, 99, 71) };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(color.getFillColor()))
				return colors[i];
		}
		return Color.WHITE;
	}
}
