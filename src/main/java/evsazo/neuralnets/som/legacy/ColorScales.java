package evsazo.neuralnets.som.legacy;

/**
 * The RGB colour tables of the SOM views, each row <code>{r, g, b}</code> with values 0-255:
 * one colour per class label, and the "Landscape" and "Grey level" scales, indexed from low (row
 * 0) to high (last row) values.
 */
public class ColorScales {

	/**
	 * Class colours, one row per label (in the order of the label list).
	 */
	public static final int[][] classes = {
		{ 230, 25, 75 }, { 60, 180, 75 }, { 0, 130, 200 }, { 255, 225, 25 }, { 245, 130, 48 },
		{ 145, 30, 180 }, { 70, 240, 240 }, { 240, 50, 230 }, { 210, 245, 60 }, { 250, 190, 190 },
		{ 0, 128, 128 }, { 230, 190, 255 }, { 170, 110, 40 }, { 255, 250, 200 }, { 128, 0, 0 },
		{ 170, 255, 195 }, { 128, 128, 0 }, { 255, 215, 180 }, { 0, 0, 128 }, { 128, 128, 128 },
		{ 255, 255, 255 }, { 0, 0, 0 }
	};

	/**
	 * "Landscape": deep sea, shallow water, lowland, hills, mountains, snow.
	 */
	public static final int[][] earthcolorarray = {
		{ 0, 0, 110 }, { 0, 30, 160 }, { 0, 70, 200 }, { 30, 120, 230 }, { 90, 170, 240 },
		{ 20, 120, 40 }, { 50, 150, 50 }, { 100, 180, 60 }, { 160, 200, 80 }, { 220, 210, 110 },
		{ 210, 170, 90 }, { 180, 130, 70 }, { 150, 100, 60 }, { 130, 110, 100 }, { 200, 200, 200 },
		{ 255, 255, 255 }
	};

	/**
	 * "Grey level": black to white.
	 */
	public static final int[][] greylevel = {
		{ 0, 0, 0 }, { 17, 17, 17 }, { 34, 34, 34 }, { 51, 51, 51 }, { 68, 68, 68 }, { 85, 85, 85 },
		{ 102, 102, 102 }, { 119, 119, 119 }, { 136, 136, 136 }, { 153, 153, 153 }, { 170, 170, 170 },
		{ 187, 187, 187 }, { 204, 204, 204 }, { 221, 221, 221 }, { 238, 238, 238 }, { 255, 255, 255 }
	};
}
