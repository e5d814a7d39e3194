/*
 * Builds fixed color sets for dot graph elements. Each theme pairs an edge color with a fill
 * color, and the font color copies the edge color. The public color methods map a theme, given as
 * an enum or by its name, to a private factory that also records the theme, so getModel reports
 * it.
 */
package ucot.ui.gui.dot;

/**
 * Contains colors for a single entity
 */
public class DotColorModel {
	/**
	 * List of available prefined themes
	 */
	public enum ColorModel {
		BLACK_ON_WHITE, WHITE_ON_BLACK, GREEN, BLUE, RED
	};

	private String edgeColor = "";
	private String fillColor = "";
	private String fontColor = "";

	/**
	 * Set only by the factories after construction, so instances from color() always have it.
	 */
	private ColorModel model;

	private DotColorModel(String edgeColor, String fillColor, String fontColor) {
		this.edgeColor = edgeColor;
		this.fillColor = fillColor;
		this.fontColor = fontColor;
	}

	private DotColorModel(String drawColor, String fillColor) {
		// Font color reuses the draw color, e.g. blue() gives edge and font "dodgerblue", fill
		// "lightblue".
		this(drawColor, fillColor, drawColor);
	}

	public String getEdgeColor() {
		return edgeColor;
	}

	public String getFillColor() {
		return fillColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getModel() {
		return model.toString();
	}

	private static DotColorModel blue() {
		DotColorModel result = new DotColorModel("dodgerblue", "lightblue");
		result.model = ColorModel.BLUE;
		return result;
	}

	private static DotColorModel green() {
		DotColorModel result = new DotColorModel("forestgreen", "chartreuse");
		result.model = ColorModel.GREEN;
		return result;
	}

	private static DotColorModel blackOnWhite() {
		DotColorModel result = new DotColorModel("black", "white");
		result.model = ColorModel.BLACK_ON_WHITE;
		return result;
	}

	private static DotColorModel whiteOnBlack() {
		DotColorModel result = new DotColorModel("white", "black");
		result.model = ColorModel.WHITE_ON_BLACK;
		return result;
	}

	private static DotColorModel red() {
		DotColorModel result = new DotColorModel("firebrick", "tomato");
		result.model = ColorModel.RED;
		return result;
	}

	public static DotColorModel color(ColorModel colorModel) {
		switch (colorModel) {
		case BLACK_ON_WHITE:
			return blackOnWhite();
		case WHITE_ON_BLACK:
			return whiteOnBlack();
		case GREEN:
			return green();
		case BLUE:
			return blue();
		case RED:
			return red();
		}
		// Reached only if a new enum constant has no case; it then falls back to black on white.
		return blackOnWhite();
	}

	public static DotColorModel color(String colorModel) {
		// valueOf needs the exact constant name, e.g. "WHITE_ON_BLACK"; any other string throws
		// IllegalArgumentException, and null throws NullPointerException.
		return color(ColorModel.valueOf(colorModel));
	}
}
